// Stand-in for the NetEase IM (NIM) SDK: builds the messages the app sends (text, image, audio, custom) and query anchors.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;

import android.graphics.BitmapFactory;

import java.io.File;

public class MessageBuilder {
    private static IMMessageImpl create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        IMMessageImpl m = new IMMessageImpl();
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = type;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** an empty message at the given time, used as the anchor of history queries */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessageImpl m = create(sessionId, sessionType, MsgTypeEnum.undef);
        m.uuid = "";
        m.time = time;
        return m;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessageImpl m = create(sessionId, sessionType, MsgTypeEnum.text);
        m.content = text;
        return m;
    }

    private static void file(FileAttachment a, File file, String displayName) {
        a.setPath(file.getAbsolutePath());
        a.setSize(file.length());
        a.setDisplayName(displayName == null ? file.getName() : displayName);
        String name = file.getName();
        // A name without a dot gets an empty extension, and "a.tar.gz" gives "gz".
        int dot = name.lastIndexOf('.');
        a.setExtension(dot < 0 ? "" : name.substring(dot + 1));
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        IMMessageImpl m = create(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment a = new ImageAttachment();
        file(a, file, displayName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read; a file that can't be decoded reports -1,
        // which the next lines store as 0.
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        a.setWidth(Math.max(o.outWidth, 0));
        a.setHeight(Math.max(o.outHeight, 0));
        m.attachment = a;
        m.content = "[图片]";
        return m;
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        IMMessageImpl m = create(sessionId, sessionType, MsgTypeEnum.audio);
        AudioAttachment a = new AudioAttachment();
        file(a, file, null);
        a.setDuration(duration);
        m.attachment = a;
        m.content = "[语音]";
        return m;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        IMMessageImpl m = create(sessionId, sessionType, MsgTypeEnum.custom);
        m.content = content == null ? "" : content;
        m.attachment = attachment;
        return m;
    }
}
