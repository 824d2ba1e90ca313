/*
 * Reads the users XML that AppUtils.saveUsers writes back into XmlInfo objects with a pull parser.
 * The list is created at the document start, each user start tag opens a new object, the text
 * after its name and password tags fills those fields, and the user end tag appends it, so users
 * come back in file order.
 */
package com.lorretra.xysdk.tools;

import android.util.Xml;

import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUserParser {
    /**
     * 解析XML文件
     */
    public static List<XmlInfo> parseUsers(InputStream is) throws Exception {
        List<XmlInfo> users = null;
        XmlInfo user = null;
        // 由android.util.Xml创建一个XmlPullParser实例
        XmlPullParser parser = Xml.newPullParser();
        // 设置输入流 并指明编码方式
        parser.setInput(is, "UTF-8");
        // 产生第一个事件
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    users = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("user".equals(parser.getName())) {
                        user = new XmlInfo();
                    } else if ("name".equals(parser.getName())) {
                        // Steps onto the text inside the tag; an empty element such as <name/>
                        // lands on its end tag instead, whose text is null.
                        eventType = parser.next();
                        user.setName(parser.getText());
                    } else if ("password".equals(parser.getName())) {
                        eventType = parser.next();
                        user.setPassword(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("user".equals(parser.getName())) {
                        assert users != null;
                        users.add(user);
                        user = null;
                    }
                    break;
            }
            // After a name or password the text event was already consumed, so this step moves to
            // that element's end tag.
            parser.next();
            eventType = parser.getEventType();
        }

        return users;
    }
}
