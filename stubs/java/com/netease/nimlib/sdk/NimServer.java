// Stand-in for the NetEase IM (NIM) SDK and its server, in this process: accounts and tokens, the
// logged-in account and its status, each account's local messages per session and recent contacts
// with unread counts and tags, the server history of each conversation, black lists, user profiles
// and the SDK's observers. What one account sends is stored for the other account too, and reaches
// the registered observers when that account is the one logged in, so a test can log in as the
// peer, send, and log back. Callbacks and observers run on the main thread, as in the real SDK.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentContactImpl;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NimServer {
    private static final NimServer INSTANCE = new NimServer();

    public static NimServer get() {
        return INSTANCE;
    }

    private static final class Account {
        String token;
        String name;
        String avatar = "";
        final Set<String> blackList = new LinkedHashSet<>();
        final Map<String, List<IMMessageImpl>> local = new LinkedHashMap<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();

        List<IMMessageImpl> session(String id) {
            List<IMMessageImpl> list = local.get(id);
            if (list == null) {
                list = new ArrayList<>();
                local.put(id, list);
            }
            return list;
        }

        RecentContactImpl recent(String id) {
            RecentContactImpl r = recents.get(id);
            if (r == null) {
                r = new RecentContactImpl();
                r.contactId = id;
                recents.put(id, r);
            }
            return r;
        }
    }

    private Context context;
    private Handler handler;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** server history of each conversation (key: the two accounts), messages as their sender sent them */
    private final Map<String, List<IMMessageImpl>> history = new HashMap<>();
    private String current;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingAccount;
    private MsgAttachmentParser attachmentParser;
    private long lastTime;

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new ArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new ArrayList<>();

    private NimServer() {
    }

    // ---------------------------------------------------------------- plumbing

    public synchronized void setContext(Context context) {
        if (context != null) this.context = context;
    }

    public synchronized Context getContext() {
        return context;
    }

    /** runs r on the main thread, after the current call returns */
    public void post(Runnable r) {
        Handler h;
        synchronized (this) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            h = handler;
        }
        h.post(r);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            try {
                // Each service is built with its class's own no-argument constructor and then
                // cached in services, so one instance per class is shared. An interface or
                // abstract class fails here with IllegalArgumentException, unlike
                // NIMClient.getService in the NetEase SDK, which hands out implementations of
                // service interfaces.
                s = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no NIM service " + clazz.getName(), e);
            }
            services.put(clazz, s);
        }
        return (T) s;
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) return;
        synchronized (list) {
            list.remove(observer);
            if (register) list.add(observer);
        }
    }

    private <T> void fire(List<Observer<T>> list, final T event) {
        final List<Observer<T>> snapshot;
        synchronized (list) {
            snapshot = new ArrayList<>(list);
        }
        if (snapshot.isEmpty()) return;
        post(() -> {
            for (Observer<T> o : snapshot) o.onEvent(event);
        });
    }

    private <T> void fireLater(final List<Observer<T>> list, final T event) {
        post(() -> post(() -> fire(list, event)));
    }

    public void observeOnlineStatus(Observer<StatusCode> o, boolean register) { observe(statusObservers, o, register); }
    public void observeReceiveMessage(Observer<List<IMMessage>> o, boolean register) { observe(receiveObservers, o, register); }
    public void observeRecentContact(Observer<List<RecentContact>> o, boolean register) { observe(recentObservers, o, register); }
    public void observeMsgStatus(Observer<IMMessage> o, boolean register) { observe(msgStatusObservers, o, register); }
    public void observeRecentContactDeleted(Observer<RecentContact> o, boolean register) { observe(recentDeletedObservers, o, register); }

    /** forgets every account, message and observer (for tests) */
    public synchronized void reset() {
        accounts.clear();
        history.clear();
        current = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = null;
        attachmentParser = null;
        for (List<?> l : new List<?>[]{statusObservers, receiveObservers, recentObservers, msgStatusObservers, recentDeletedObservers}) {
            synchronized (l) {
                l.clear();
            }
        }
    }

    private Account account(String accid) {
        Account a = accounts.get(accid);
        if (a == null) {
            a = new Account();
            a.name = accid;
            accounts.put(accid, a);
        }
        return a;
    }

    private static String conversation(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---------------------------------------------------------------- server API (app server, tests)

    /** creates the IM account or gives it a new token, as the app's server does through NIM's server API */
    public synchronized void registerAccount(String accid, String token, String name, String avatar) {
        Account a = account(accid);
        a.token = token;
        if (name != null) a.name = name;
        if (avatar != null) a.avatar = avatar;
    }

    public synchronized void updateUserInfo(String accid, String name, String avatar) {
        registerAccount(accid, account(accid).token, name, avatar);
    }

    /**
     * sends msg as account from (a system account, a peer that is not logged in here, or the server
     * for a logged-in account, whose client then receives its own copy); false if blocked
     */
    public boolean sendAs(String from, IMMessage msg) {
        IMMessageImpl m = (IMMessageImpl) msg;
        RecentContactImpl recent;
        synchronized (this) {
            if (!(m.attachment instanceof FileAttachment)) m.attachment = received(m.attachment);
            Account sender = account(from);
            m.fromAccount = from;
            m.fromNick = sender.name;
            m.direct = MsgDirectionEnum.Out;
            m.time = now();
            if (account(m.sessionId).blackList.contains(from)) {
                m.status = MsgStatusEnum.fail;
                return false;
            }
            m.status = MsgStatusEnum.success;
            upload(m);
            sender.session(m.sessionId).add(m);
            recent = sender.recent(m.sessionId);
            recent.update(m);
            recent = recent.copy();
        }
        if (from.equals(current)) {
            fire(msgStatusObservers, (IMMessage) m);
            fire(receiveObservers, Collections.<IMMessage>singletonList(m));
            fire(recentObservers, Collections.<RecentContact>singletonList(recent));
        }
        deliver(m);
        return true;
    }

    // ---------------------------------------------------------------- auth

    public synchronized StatusCode getStatus() {
        return status;
    }

    public synchronized String getCurrentAccount() {
        return current;
    }

    public NimFuture<LoginInfo> login(LoginInfo info) {
        StatusCode changed;
        synchronized (this) {
            if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                return NimFuture.failed(ResponseCode.RES_EUIDPASS);
            }
            Account a = accounts.get(info.getAccount());
            if (a != null && a.token != null && !a.token.equals(info.getToken())) {
                // the token is not (or no longer) the account's: the app fetches a new one
                return NimFuture.failed(ResponseCode.RES_EUIDPASS);
            }
            // An account that was never registered is created here and keeps the first token it
            // logs in with, so any non-empty account and token succeed the first time. The NetEase
            // server rejects an account that was not created through its server API.
            a = account(info.getAccount());
            if (a.token == null) a.token = info.getToken();
            current = info.getAccount();
            chattingAccount = null;
            // Only LOGINED is reported to status observers, and only once. The real SDK first
            // moves through intermediate states such as LOGINING and SYNCING, which no observer
            // here ever sees.
            status = StatusCode.LOGINED;
            changed = status;
        }
        // the status change follows the login callback (after the data sync), so observers the
        // callback registers hear it too
        fireLater(statusObservers, changed);
        return NimFuture.success(info);
    }

    public void logout() {
        synchronized (this) {
            if (current == null) return;
            current = null;
            chattingAccount = null;
            status = StatusCode.UNLOGIN;
        }
        fire(statusObservers, StatusCode.UNLOGIN);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- messages

    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** the file "reaches the server": it gets a url, and an image a thumbnail */
    private static void upload(IMMessageImpl m) {
        if (m.attachment instanceof FileAttachment) {
            FileAttachment f = (FileAttachment) m.attachment;
            if (f.getUrl() == null && f.getPath() != null) f.setUrl(Uri.fromFile(new File(f.getPath())).toString());
            if (f instanceof ImageAttachment) {
                ImageAttachment i = (ImageAttachment) f;
                if (i.getThumbUrl() == null) i.setThumbUrl(i.getUrl());
                if (i.getThumbPath() == null) i.setThumbPath(i.getPath());
            }
            m.attachStatus = AttachStatusEnum.transferred;
        }
    }

    /** the attachment as the receiving client has it: files not downloaded (image thumbnails are), custom ones parsed from JSON */
    private MsgAttachment received(MsgAttachment a) {
        if (a instanceof ImageAttachment) {
            ImageAttachment s = (ImageAttachment) a, r = new ImageAttachment();
            copyFile(s, r);
            r.setWidth(s.getWidth());
            r.setHeight(s.getHeight());
            r.setThumbUrl(s.getThumbUrl());
            r.setThumbPath(s.getThumbPath());
            return r;
        }
        if (a instanceof AudioAttachment) {
            AudioAttachment s = (AudioAttachment) a, r = new AudioAttachment();
            copyFile(s, r);
            r.setDuration(s.getDuration());
            return r;
        }
        if (a != null && !(a instanceof FileAttachment) && attachmentParser != null) {
            MsgAttachment parsed = attachmentParser.parse(a.toJson(false));
            if (parsed != null) return parsed;
        }
        return a;
    }

    private static void copyFile(FileAttachment s, FileAttachment r) {
        r.setUrl(s.getUrl());
        r.setSize(s.getSize());
        r.setDisplayName(s.getDisplayName());
        r.setExtension(s.getExtension());
    }

    /** m as account viewer sees it */
    private IMMessageImpl view(IMMessageImpl m, String viewer) {
        IMMessageImpl v = m.copy();
        if (!viewer.equals(m.fromAccount)) {
            v.sessionId = m.fromAccount;
            v.direct = MsgDirectionEnum.In;
            v.status = MsgStatusEnum.read;
            v.attachment = received(m.attachment);
        }
        return v;
    }

    public NimFuture<Void> send(IMMessage msg, boolean resend) {
        IMMessageImpl m = (IMMessageImpl) msg;
        boolean blocked;
        RecentContactImpl recent;
        synchronized (this) {
            if (current == null) {
                m.status = MsgStatusEnum.fail;
                return NimFuture.failed(ResponseCode.RES_EUNLOGIN);
            }
            Account me = account(current);
            m.fromAccount = current;
            m.fromNick = me.name;
            m.direct = MsgDirectionEnum.Out;
            m.time = now();
            List<IMMessageImpl> session = me.session(m.sessionId);
            if (resend) {
                for (int i = session.size() - 1; i >= 0; i--) {
                    if (session.get(i).uuid.equals(m.uuid)) session.remove(i);
                }
            }
            blocked = account(m.sessionId).blackList.contains(current);
            m.status = blocked ? MsgStatusEnum.fail : MsgStatusEnum.success;
            if (!blocked) upload(m);
            session.add(m);
            recent = me.recent(m.sessionId);
            recent.update(m);
            recent = recent.copy();
        }
        fire(msgStatusObservers, (IMMessage) m);
        fire(recentObservers, Collections.<RecentContact>singletonList(recent));
        if (blocked) return NimFuture.failed(ResponseCode.RES_IN_BLACK_LIST);
        deliver(m);
        return NimFuture.success(null);
    }

    /** stores m (as its sender sent it) on the server and with its receiver; tells the receiver's observers if it is logged in */
    private void deliver(IMMessageImpl m) {
        IMMessageImpl in;
        RecentContactImpl recent;
        boolean online;
        synchronized (this) {
            String to = m.sessionId;
            List<IMMessageImpl> conv = history.get(conversation(m.fromAccount, to));
            if (conv == null) {
                conv = new ArrayList<>();
                history.put(conversation(m.fromAccount, to), conv);
            }
            conv.add(m.copy());
            if (to.equals(m.fromAccount)) return;
            Account peer = account(to);
            in = view(m, to);
            in.status = MsgStatusEnum.unread;
            peer.session(in.sessionId).add(in);
            recent = peer.recent(in.sessionId);
            recent.update(in);
            online = to.equals(current);
            if (!(online && in.sessionId.equals(chattingAccount))) recent.unreadCount++;
            recent = recent.copy();
        }
        if (online) {
            List<IMMessage> list = new ArrayList<>();
            list.add(in);
            fire(receiveObservers, list);
            fire(recentObservers, Collections.<RecentContact>singletonList(recent));
        }
    }

    public synchronized void setChattingAccount(String account) {
        chattingAccount = account;
        if (current != null && account != null) clearUnread(account);
    }

    public synchronized String getChattingAccount() {
        return chattingAccount;
    }

    public synchronized int getTotalUnreadCount() {
        if (current == null) return 0;
        int n = 0;
        for (RecentContactImpl r : account(current).recents.values()) n += r.unreadCount;
        return n;
    }

    public void clearUnreadCount(String account) {
        synchronized (this) {
            if (current == null) return;
        }
        clearUnread(account);
    }

    private void clearUnread(String account) {
        RecentContactImpl r;
        synchronized (this) {
            r = account(current).recents.get(account);
            if (r == null || r.unreadCount == 0) return;
            r.unreadCount = 0;
            for (IMMessageImpl m : account(current).session(account)) {
                if (m.status == MsgStatusEnum.unread) m.status = MsgStatusEnum.read;
            }
            r = r.copy();
        }
        fire(recentObservers, Collections.<RecentContact>singletonList(r));
    }

    public synchronized NimFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        if (current == null) return NimFuture.success(list);   // no account's local data yet
        for (RecentContactImpl r : account(current).recents.values()) list.add(r.copy());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return NimFuture.success(list);
    }

    public void deleteRecentContact(RecentContact recent) {
        synchronized (this) {
            if (current == null || recent == null) return;
            if (account(current).recents.remove(recent.getContactId()) == null) return;
        }
        fire(recentDeletedObservers, recent);
    }

    public void updateRecent(RecentContact recent) {
        RecentContactImpl r;
        synchronized (this) {
            if (current == null || recent == null) return;
            r = account(current).recents.get(recent.getContactId());
            if (r == null) return;
            r.tag = recent.getTag();
            r = r.copy();
        }
        fire(recentObservers, Collections.<RecentContact>singletonList(r));
    }

    public synchronized void clearChattingHistory(String account) {
        if (current == null || account == null) return;
        account(current).local.remove(account);
    }

    public synchronized void clearServerHistory(String account) {
        if (current == null || account == null) return;
        history.remove(conversation(current, account));
    }

    public synchronized void clearMsgDatabase(boolean clearRecent) {
        if (current == null) return;
        account(current).local.clear();
        if (clearRecent) account(current).recents.clear();
    }

    private static boolean older(IMMessage m, IMMessage anchor) {
        return m.getTime() < anchor.getTime() || (m.getTime() == anchor.getTime() && !m.getUuid().equals(anchor.getUuid()));
    }

    /** the conversation's server history older than anchor, newest first */
    public synchronized NimFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        if (current == null) return NimFuture.failed(ResponseCode.RES_EUNLOGIN);
        List<IMMessageImpl> conv = history.get(conversation(current, anchor.getSessionId()));
        List<IMMessage> result = new ArrayList<>();
        if (conv != null) {
            for (int i = conv.size() - 1; i >= 0 && result.size() < limit; i--) {
                IMMessageImpl m = conv.get(i);
                if (older(m, anchor)) result.add(view(m, current));
            }
        }
        if (persist) {
            List<IMMessageImpl> session = account(current).session(anchor.getSessionId());
            for (IMMessage m : result) {
                boolean have = false;
                for (IMMessageImpl l : session) have |= l.uuid.equals(m.getUuid());
                if (!have) session.add((IMMessageImpl) m);
            }
            Collections.sort(session, (a, b) -> Long.compare(a.time, b.time));
        }
        return NimFuture.success(result);
    }

    /** local messages of anchor's session before (QUERY_OLD) or after it, at most limit of the nearest */
    public synchronized NimFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (current == null) return NimFuture.failed(ResponseCode.RES_EUNLOGIN);
        List<IMMessage> result = new ArrayList<>();
        List<IMMessageImpl> session = account(current).session(anchor.getSessionId());
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            for (int i = session.size() - 1; i >= 0 && result.size() < limit; i--) {
                if (older(session.get(i), anchor)) result.add(session.get(i));
            }
            if (asc) Collections.reverse(result);
        } else {
            for (int i = 0; i < session.size() && result.size() < limit; i++) {
                IMMessageImpl m = session.get(i);
                if (m.time > anchor.getTime()) result.add(m);
            }
            if (!asc) Collections.reverse(result);
        }
        return NimFuture.success(result);
    }

    /** local messages of one type in anchor's session up to the anchor, the newest limit of them, oldest first */
    public synchronized NimFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        if (current == null) return NimFuture.failed(ResponseCode.RES_EUNLOGIN);
        List<IMMessage> result = new ArrayList<>();
        List<IMMessageImpl> session = account(current).session(anchor.getSessionId());
        for (int i = session.size() - 1; i >= 0 && result.size() < limit; i--) {
            IMMessageImpl m = session.get(i);
            if (m.msgType == type && m.time <= anchor.getTime()) result.add(m);
        }
        Collections.reverse(result);
        return NimFuture.success(result);
    }

    // ---------------------------------------------------------------- users, black list

    public synchronized NimUserInfo getUserInfo(String accid) {
        Account a = accid == null ? null : accounts.get(accid);
        return a == null ? null : new NimUserInfo(accid, a.name, a.avatar);
    }

    public synchronized NimFuture<List<NimUserInfo>> fetchUserInfo(List<String> accids) {
        List<NimUserInfo> list = new ArrayList<>();
        if (accids != null) {
            for (String id : accids) {
                NimUserInfo u = getUserInfo(id);
                if (u != null) list.add(u);
            }
        }
        return NimFuture.success(list);
    }

    public synchronized NimFuture<Void> blackList(String accid, boolean add) {
        if (current == null) return NimFuture.failed(ResponseCode.RES_EUNLOGIN);
        if (isEmpty(accid)) return NimFuture.failed(ResponseCode.RES_EPARAM);
        if (add) account(current).blackList.add(accid);
        else account(current).blackList.remove(accid);
        return NimFuture.success(null);
    }

    public synchronized boolean isInBlackList(String accid) {
        return current != null && account(current).blackList.contains(accid);
    }

    public synchronized List<String> getBlackList() {
        return current == null ? new ArrayList<>() : new ArrayList<>(account(current).blackList);
    }
}
