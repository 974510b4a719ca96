/*
 * Extends the base message with what a chat screen needs: session, sender nickname and icon, read
 * and display flags, an int type code, media and a star list. It also converts type codes to and
 * from their names. convertFieldToJson assembles a JSON body from msgContent, the nickname and the
 * type name, then adds type-specific parts, several of which need msgContent or the media info to
 * hold JSON text. Messages sort by date and are equal when they share a non-empty message id and
 * the same fromMe flag.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.json.HCJsonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageEntity extends BaseMessage implements Serializable,
        Comparable {

    private static final long serialVersionUID = 4481705805485172679L;
    /**
     * Codes stored in itype; the two static methods below map them to and from the names written
     * under the body's itype key.
     */
    public static final int ITYPE_ERROR = -1; //错误类型
    public static final int ITYPE_TEXT = 0; //文本
    public static final int ITYPE_AUDIO = 1; //语音
    public static final int ITYPE_IMAGE = 2; //图片
    public static final int ITYPE_SIGHT = 3; //影音
    public static final int ITYPE_WEBCAM = 4;
    public static final int ITYPE_NOTIFY = 5; //提示
    public static final int ITYPE_COMMAND = 6;
    public static final int ITYPE_NEWS_SINGLE = 7; //单图文
    public static final int ITYPE_NEWS_MULTI = 8; //多图文
    public static final int ITYPE_FILM_SINGLE = 9; //影讯单图文
    public static final int ITYPE_FILM_MULTI = 10; //影讯多图文
    public static final int ITYPE_SECRET_IMAGE = 11; //密聊图片
    public static final int ITYPE_SECRET_SIGHT = 12; //密聊影音
    public static final int ITYPE_GIF_IMAGE = 13; //gif图
    public static final int ITYPE_VCARD = 14; //泡泡名片
    public static final int ITYPE_QUOTE = 15; //引用
    public static final int ITYPE_FEED = 16; //明星墙单条内容
    public static final int ITYPE_CALL = 17; //音视频通话提示
    public static final int ITYPE_PAOPAO_HELPER = 18; //泡泡通知类
    public static final int ITYPE_USER_MERGE = 19; //账号合并提示
    public static final int ITYPE_REVOKE = 20; //撤回
    public static final int ITYPE_ALERT = 21; //错误提示
    public static final int ITYPE_INNER_VIDEO = 22; //内置视频格式
    public static final int ITYPE_STAR_WALL_NOTIFICATION = 23; //明星墙小助手通知
    public static final int ITYPE_BULLETIN = 24; //平台公告
    public static final int ITYPE_BROADCAST = 25; //广播信息类型
    public static final int ITYPE_CIRCLE_FEED = 26; //圈子单条内容
    public static final int ITYPE_CIRCLE_CAMPAIGN = 27; //圈子频道消息
    public static final int ITYPE_CIRCLE_CAMPAIGN_LEFT = 29; //圈子频道消息（用户退出）
    public static final int ITYPE_UNREAD_COUNT = 30;//消息未读数
    public static final int ITYPE_EMOTICON = 31;
    public static final int ITYPE_NUM = 32;

    // BODY fields
    public static final String BODY_KEY_MSG = "msg";
    /**
     * Key names for the JSON message body; convertFieldToJson writes msg, nickname and itype for
     * every message.
     */
    public static final String BODY_KEY_NICKNAME = "nickname";
    public static final String BODY_KEY_TYPE = "itype";
    public static final String BODY_KEY_IS_STAR = "isStar";

    public static final String BODY_KEY_INFO = "info";
    public static final String BODY_KEY_SIGHT_INFO = "sightInfo";

    public static final String BODY_KEY_VCARD = "vcard";
    public static final String BODY_KEY_STAR_ARRAY = "starArray";
    public static final String BODY_KEY_STAR_ICON = "starIcon";

    public static final String BODY_KEY_QUOTE = "quoteBody";
    public static final String BODY_KEY_FEED = "feed"; //明星墙单条内容
    public static final String BODY_KEY_CIRCLE_FEED = "circleFeed"; //圈子单条内容

    public static final String BODY_KEY_EMOTICON_INFO = "emoticonInfo";

    
    public static final String BODY_KEY_VIDEO_INFO = "videoInfo";

    /**
     * The four types isMedia accepts; only for these does getExtInfo read the media object.
     */
    private static final List MEDIA_TYPES = Arrays.asList(ITYPE_IMAGE,
            ITYPE_AUDIO, ITYPE_SIGHT, ITYPE_GIF_IMAGE);

    private List starArray;
    private long sessionId;
    private String senderNick;
    private String senderIcon;//sender icon url
    private boolean fromMe;
    private boolean isShow;
    private boolean isRead;
    /**
     * Int type code, kept apart from the inherited type string; setItype does not touch that
     * string.
     */
    private int itype;
    /**
     * Only the value 1 makes isShowTimestamp true; other values are kept as given.
     */
    private int timestampType;
    /**
     * Any object may be stored, but getExtInfo reads only a MediaRes.
     */
    private Object media;
    private long mediaId;
    /**
     * Message text, separate from the inherited body: getMessage reads this field, while getJson
     * and getContent return body.
     */
    private String msgContent;
    private boolean fromStar;

    @Override
    public int compareTo(Object another) {
        return compareTo((MessageEntity) another);
    }

    public MessageEntity() {
        // Starts with an empty body rather than null.
        this("");
    }

    public MessageEntity(String body) {
        super(body);
    }

    /**
     * Types without a case, ITYPE_ERROR among them, fall to "txt". ITYPE_BULLETIN is written as
     * "revoke", so getItype reads it back as ITYPE_REVOKE, and the two circle campaign types share
     * "notification" with ITYPE_PAOPAO_HELPER.
     */
    public static String getItypeText(int itype) {
        String typeText;
        switch (itype) {
            case MessageEntity.ITYPE_AUDIO:
                typeText = "audio";
                break;
            case MessageEntity.ITYPE_IMAGE:
                typeText = "img";
                break;
            case MessageEntity.ITYPE_SIGHT:
                typeText = "sight";
                break;
            case MessageEntity.ITYPE_WEBCAM:
                typeText = "webcam";
                break;
            case MessageEntity.ITYPE_NOTIFY:
                typeText = "noti";
                break;
            case MessageEntity.ITYPE_COMMAND:
                typeText = "command";
                break;
            case MessageEntity.ITYPE_REVOKE:
            case ITYPE_BULLETIN:
                typeText = "revoke";
                break;
            case MessageEntity.ITYPE_ALERT:
                typeText = "alert";
                break;
            case MessageEntity.ITYPE_CIRCLE_FEED:
                typeText = "circleFeed";
                break;
            case MessageEntity.ITYPE_INNER_VIDEO:
                typeText = "video";
            	break;
            case ITYPE_EMOTICON:
                typeText = "emoticon";
                break;
            case MessageEntity.ITYPE_VCARD:
                typeText = "vcard";
                break;
            case MessageEntity.ITYPE_QUOTE:
                typeText = "quote";
                break;
            case MessageEntity.ITYPE_FEED:
                typeText = "feed";
                break;
            case ITYPE_CIRCLE_CAMPAIGN:
            case ITYPE_CIRCLE_CAMPAIGN_LEFT:
            case MessageEntity.ITYPE_PAOPAO_HELPER:
                typeText = "notification";
                break;
            case MessageEntity.ITYPE_USER_MERGE:
                typeText = "usermerge";
                break;
            case MessageEntity.ITYPE_STAR_WALL_NOTIFICATION:
                typeText = "starwall";
                break;
            case MessageEntity.ITYPE_GIF_IMAGE:
                typeText = "gif";
                break;
            case MessageEntity.ITYPE_TEXT:
            default:
                typeText = "txt";
                break;
        }
        return typeText;
    }

    public static int getItype(String typeText) {
        int itype = ITYPE_TEXT;
        // Switching on a String throws NullPointerException for null input; any name without a
        // case returns ITYPE_ERROR (-1), not text.
        switch (typeText) {
            case "audio":
                itype = ITYPE_AUDIO;
                break;
            case "img":
                itype = ITYPE_IMAGE;
                break;
            case "sight":
                itype = ITYPE_SIGHT;
                break;
            case "webcam":
                itype = ITYPE_WEBCAM;
                break;
            case "noti":
                itype = ITYPE_NOTIFY;
                break;
            case "command":
                itype = ITYPE_COMMAND;
                break;
            // These five names have no case in getItypeText, so their types are written back as
            // "txt".
            case "news-s":
                itype = ITYPE_NEWS_SINGLE;
                break;
            case "news-m":
                itype = ITYPE_NEWS_MULTI;
                break;
            case "film-s":
                itype = ITYPE_FILM_SINGLE;
                break;
            case "film-m":
                itype = ITYPE_FILM_MULTI;
                break;
            case "s-img":
                itype = ITYPE_SECRET_IMAGE;
                break;
            case "gif":
                itype = ITYPE_GIF_IMAGE;
                break;
            case "vcard":
                itype = ITYPE_VCARD;
                break;
            case "quote":
                itype = ITYPE_QUOTE;
                break;
            case "feed":
                itype = ITYPE_FEED;
                break;
            case "circleFeed":
                itype = ITYPE_CIRCLE_FEED;
                break;
            case "notification":
            // Both names map to ITYPE_PAOPAO_HELPER, so a circle campaign type written as
            // "notification" reads back as ITYPE_PAOPAO_HELPER.
            case "notification2":
                itype = ITYPE_PAOPAO_HELPER;
                break;
            case "usermerge":
                itype = ITYPE_USER_MERGE;
                break;
            case "revoke":
                itype = ITYPE_REVOKE;
                break;
            case "alert":
                itype = ITYPE_ALERT;
                break;
            case "video":
                itype = ITYPE_INNER_VIDEO;
            	break;
            case "starwall":
                itype = ITYPE_STAR_WALL_NOTIFICATION;
                break;
            case "updatenotice":
                itype = ITYPE_BULLETIN;
                break;
            case "emoticon":
                itype = ITYPE_EMOTICON;
                break;
            case "txt":
                itype = ITYPE_TEXT;
                break;
            default:
                itype = ITYPE_ERROR;
                break;
        }
        return itype;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSenderId() {
        // The sender id lives in the inherited from string; setSenderId writes it in decimal, so
        // 1024 becomes "1024".
        return NumUtils.parseLong(super.getFrom());
    }

    public void setSenderId(long senderId) {
        super.setFrom(String.valueOf(senderId));
    }

    public String getMessage() {
        return msgContent;
    }

    public void setMessage(String body) {
        this.msgContent = body;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setIsFromMe(boolean isFromMe) {
        this.fromMe = isFromMe;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    @Deprecated
    public void setMsgId(String id) {
        super.setMessageId(id);
    }

    public boolean isMedia() {
        // The int code is boxed to Integer for the lookup, matching the Integer elements of
        // MEDIA_TYPES.
        return MEDIA_TYPES.contains(getItype());
    }

    public boolean isShowTimestamp() {
        return timestampType == 1;
    }

    public int getShowTimestamp() {
        return timestampType;
    }

    public void setShowTimestamp(int isShow) {
        this.timestampType = isShow;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public Object getMedia() {
        return media;
    }

    public void setMedia(Object media) {
        this.media = media;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    @Deprecated
    public long getMsgSvrId() {
        // Deprecated alias for the inherited storeId.
        return getStoreId();
    }

    @Deprecated
    public void setMsgSvrId(long id) {
        super.setStoreId(id);
    }

    public boolean fromStar() {
        return fromStar;
    }

    public void setFromStar(boolean fromStar) {
        this.fromStar = fromStar;
    }

    @Deprecated
    public String getJson() {
        return getBody();
    }

    @Deprecated
    public void setJson(String json) {
        setBody(json);
    }

    /**
     * Text and quote are not media types, so at most one branch sets info. A media type holding a
     * MediaRes returns its getInfo, and a text or quote returns the star-array JSON from
     * HCJsonUtils. Anything else, including media whose object is null or not a MediaRes, returns
     * "". A null from either source also becomes "".
     */
    public String getExtInfo() {
        String info = "";
        if (isMedia()) {
            if (getMedia() == null) {
                info = "";
            } else if (getMedia() instanceof MediaRes) {
                info = ((MediaRes) getMedia()).getInfo();
            }
        }
        if (itype == ITYPE_TEXT || ITYPE_QUOTE == itype) {
            info = HCJsonUtils.buildStarArrayJsonArray(getStarArray());
        }
        return TextUtils.isEmpty(info) ? "" : info;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public List getStarArray() {
        return starArray;
    }

    public void setStarArray(List starArray) {
        this.starArray = starArray;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Deprecated
    public boolean fromGroup() {
        return super.isFromGroup();
    }

    public MessageEntity setGroupId(long groupId) {
        // Ids below 1 clear the group id to null, so isFromGroup turns false: 0 gives null, 42
        // gives "42". Returns MessageEntity, unlike the inherited String setter.
        super.setGroupId((groupId < 1) ? null : String.valueOf(groupId));
        return this;
    }

    public String convertFieldToJson() {
        JSONObject msgBody = new JSONObject();
        // Any exception inside this try, such as msgContent not holding the JSON a type needs,
        // prints a trace and returns the keys put so far.
        try {
            // org.json's put removes the key when the value is null, so a null message or nickname
            // leaves that key out.
            msgBody.put(MessageEntity.BODY_KEY_MSG, getMessage());
            msgBody.put(MessageEntity.BODY_KEY_NICKNAME, getSenderNick());
            msgBody.put(MessageEntity.BODY_KEY_TYPE,
                    MessageEntity.getItypeText(itype));

            switch (itype) {
                case MessageEntity.ITYPE_QUOTE: {
                    // msgContent must be a JSON object; its msg value moves to the top-level msg
                    // and the rest becomes quoteBody: {"msg":"hi","uid":1} gives msg "hi" and
                    // quoteBody {"uid":1}.
                    JSONObject quote = new JSONObject(getMessage());
                    String quoteMsg = quote.optString(MessageEntity.BODY_KEY_MSG);
                    msgBody.put(MessageEntity.BODY_KEY_MSG, quoteMsg);
                    quote.remove(MessageEntity.BODY_KEY_MSG);
                    // may be come with star array
                    try {
                        // A star array that fails to parse is caught here, so the quote body below
                        // is still added.
                        if (!TextUtils.isEmpty(getExtInfo())) {
                            msgBody.put(MessageEntity.BODY_KEY_STAR_ARRAY, new JSONArray(getExtInfo()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgBody.put(MessageEntity.BODY_KEY_QUOTE, quote);
                    break;
                }

                case MessageEntity.ITYPE_IMAGE:
                case MessageEntity.ITYPE_AUDIO:
                    // The media info goes in as a plain string here, not parsed into JSON.
                    msgBody.put(MessageEntity.BODY_KEY_INFO, getExtInfo());
                    break;
                case MessageEntity.ITYPE_EMOTICON:
                    // A null put removes msg, so emoticon, sight and inner video bodies carry no
                    // msg key.
                    msgBody.put(MessageEntity.BODY_KEY_MSG,null);
                    // msgContent must hold a JSON object; otherwise the outer catch returns the
                    // body without emoticonInfo.
                    msgBody.put(MessageEntity.BODY_KEY_EMOTICON_INFO, new JSONObject(getMessage()));
                    break;
                case MessageEntity.ITYPE_SIGHT:
                    msgBody.put(MessageEntity.BODY_KEY_MSG, null);
                    // Needs JSON ext info; for a sight without a MediaRes, getExtInfo is "" and
                    // parsing it throws, leaving sightInfo out.
                    msgBody.put(MessageEntity.BODY_KEY_SIGHT_INFO,
                            new JSONObject(getExtInfo()));
                    break;

                case MessageEntity.ITYPE_GIF_IMAGE:
                    msgBody.put(MessageEntity.BODY_KEY_EMOTICON_INFO,
                            new JSONObject(getExtInfo()));
                    break;

                case MessageEntity.ITYPE_VCARD:
                    // The nickname is joined with a fixed escaped suffix, and a null nickname is
                    // rendered as "null"; circle feed and feed below follow the same pattern.
                    msgBody.put(
                            MessageEntity.BODY_KEY_MSG,
                            getSenderNick()
                                    + "\u5206\u4eab\u4e86\u4e00\u4e2a\u6ce1\u6ce1\u7fa4\u540d\u7247");
                    // msgContent must be a JSON object, placed under the vcard key.
                    msgBody.put(MessageEntity.BODY_KEY_VCARD,
                            new JSONObject(getMessage()));
                    break;

                case MessageEntity.ITYPE_CIRCLE_FEED:
                    msgBody.put(
                            MessageEntity.BODY_KEY_MSG,
                            getSenderNick()
                                    + "\u5206\u4eab\u4e86\u4e00\u4e2a\u5708\u5b50\u5185\u5bb9");
                    msgBody.put(MessageEntity.BODY_KEY_CIRCLE_FEED,
                            new JSONObject(getMessage()));
                    break;
                case MessageEntity.ITYPE_FEED:
                    msgBody.put(
                            MessageEntity.BODY_KEY_MSG,
                            getSenderNick()
                                    + "\u5206\u4eab\u4e86\u4e00\u4e2a\u660e\u661f\u5899");
                    msgBody.put(MessageEntity.BODY_KEY_FEED,
                            new JSONObject(getMessage()));
                    break;

                case MessageEntity.ITYPE_INNER_VIDEO:
                	msgBody.put(MessageEntity.BODY_KEY_MSG, null);
                	msgBody.put(MessageEntity.BODY_KEY_VIDEO_INFO, new JSONObject(getMessage()));
                	break;

                case MessageEntity.ITYPE_WEBCAM:
                case MessageEntity.ITYPE_PAOPAO_HELPER:
                    // For these two types msg becomes a parsed JSON object instead of a string.
                    msgBody.put(MessageEntity.BODY_KEY_MSG, new JSONObject(
                            getMessage()));
                    break;

                case MessageEntity.ITYPE_TEXT:
                default:
                    // may be come with star array
                    try {
                        // For unlisted non-text types getExtInfo is "", so only text messages can
                        // get a star array here; a parse failure is caught and the body is still
                        // returned.
                        if (!TextUtils.isEmpty(getExtInfo())) {
                            msgBody.put(MessageEntity.BODY_KEY_STAR_ARRAY, new JSONArray(getExtInfo()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgBody.toString();
    }

    @Deprecated
    public String getContent() {
        return getBody();
    }

    public int compareTo(MessageEntity entity) {
        // Compares instead of subtracting, so large dates cannot overflow; earlier dates sort
        // first, and equal dates give 0.
        return getDate() == entity.getDate() ? 0 :
                (getDate() > entity.getDate() ? 1 : -1);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) o;
            // Empty ids never match, so a message without an id is not equal even to itself; sent
            // and received copies with the same id stay distinct through fromMe.
            return !TextUtils.isEmpty(getMessageId()) &&
                    !TextUtils.isEmpty(entity.getMessageId()) &&
                    TextUtils.equals(getMessageId(), entity.getMessageId()) &&
                    this.fromMe == entity.isFromMe();
        }
        return false;
    }

    /**
     * Leaving fromMe out still keeps hashCode consistent with equals, since equal messages always
     * share an id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the message id only. A null message id counts as 0.
        result = prime * result + (getMessageId() == null ? 0 : getMessageId().hashCode());
        return result;
    }
}
