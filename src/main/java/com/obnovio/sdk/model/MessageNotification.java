/*
 * Holds a status code, a message string and a nested data tree, and moves the whole tree between
 * Android components through Parcel. The nested DataBean groups one summary object for each of
 * five categories plus a list of forum entries, and each forum entry owns its own list of
 * comments. Every class writes its fields in writeToParcel and reads them back in its Parcel
 * constructor, which its CREATOR calls. Each write and read pair must therefore keep the same
 * field order and types. Nested objects go through writeParcelable and lists through
 * writeTypedList, so the tree is flattened depth-first into a single parcel.
 */
package com.obnovio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level Parcelable. Its fields are public and also reachable through getters and setters, so
 * both paths change the same state, and no value is checked on the way in or out.
 */
public class MessageNotification implements  Parcelable{

    /**
     * Written first as an int, and any int value passes through unchanged.
     */
    public int status;
    /**
     * May be null: writeString and readString carry a null string as null.
     */
    public String msg;
    /**
     * May be null. In that case writeParcelable writes a null marker and readParcelable returns
     * null on the reading side.
     */
    public DataBean data;

    /**
     * Rebuilds the object by reading in exactly the order writeToParcel wrote: int, then string,
     * then the nested parcelable. The DataBean class loader is passed so the reader can resolve
     * the class name that writeParcelable stored ahead of the nested data.
     */
    public MessageNotification(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android's unparceling finds this public static field by its exact name CREATOR, so renaming
     * it or making it non-public stops instances from being rebuilt from a parcel.
     */
    public static final Creator<MessageNotification> CREATOR = new Creator<MessageNotification>() {
        @Override
        public MessageNotification createFromParcel(Parcel in) {
            return new MessageNotification(in);
        }

        @Override
        public MessageNotification[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new MessageNotification[size];
        }
    };

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the given reference without copying it, so later changes made through the caller's
     * DataBean are visible here and are written by the next writeToParcel.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written values, and none of the fields
        // written here is a descriptor.
        return 0;
    }

    /**
     * The order here is the wire format: status, msg, data. Any added field must be written and
     * read at the same position in both methods, or every later value is read from the wrong
     * place.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeString(msg);
        // Passes the same flags down, so the nested DataBean and its children are written with the
        // flags the caller chose.
        parcel.writeParcelable(this.data, flags);
    }

    /**
     * Groups five category summaries and one list of forum entries. Each of them may be null
     * independently, and a null one is carried through the parcel as null.
     */
    public static class DataBean implements Parcelable {

        public RemindMsgBean remindMsg;
        public SystemMsgBean systemMsg;
        public JudgmentMsgBean judgmentMsg;
        public ActivityMsgBean activityMsg;
        public AskDocMsgBean askDocMsg;
        /**
         * Holds FormMsgBean elements. writeTypedList writes a null list as length -1 and
         * createTypedArrayList reads that back as null, while an empty list comes back as an empty
         * list.
         */
        public List<FormMsgBean> forumMsg;

        /**
         * Leaves every field null, which writeToParcel accepts because each write call handles
         * null.
         */
        public DataBean() {
        }

        public RemindMsgBean getRemindMsg() {
            return remindMsg;
        }

        public SystemMsgBean getSystemMsg() {
            return systemMsg;
        }

        public JudgmentMsgBean getJudgmentMsg() {
            return judgmentMsg;
        }

        public ActivityMsgBean getActivityMsg() {
            return activityMsg;
        }

        public AskDocMsgBean getAskDocMsg() {
            return askDocMsg;
        }

        public List<FormMsgBean> getForumMsg() {
            return forumMsg;
        }

        public void setRemindMsg(RemindMsgBean remindMsg) {
            this.remindMsg = remindMsg;
        }

        public void setSystemMsg(SystemMsgBean systemMsg) {
            this.systemMsg = systemMsg;
        }

        public void setJudgmentMsg(JudgmentMsgBean judgmentMsg) {
            this.judgmentMsg = judgmentMsg;
        }

        public void setActivityMsg(ActivityMsgBean activityMsg) {
            this.activityMsg = activityMsg;
        }

        public void setAskDocMsg(AskDocMsgBean askDocMsg) {
            this.askDocMsg = askDocMsg;
        }

        /**
         * Keeps the caller's list reference, so elements the caller adds afterwards are included
         * in the next writeToParcel.
         */
        public void setForumMsg(List<FormMsgBean> forumMsg) {
            this.forumMsg = forumMsg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five summaries in a fixed order and then the forum list, and the Parcel
         * constructor below reads the same sequence.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // writeParcelable stores the runtime class name before the fields, so a subclass
            // instance placed here is written, and later resolved, under its own class name.
            parcel.writeParcelable(this.remindMsg, flags);
            parcel.writeParcelable(this.systemMsg, flags);
            parcel.writeParcelable(this.judgmentMsg, flags);
            parcel.writeParcelable(this.activityMsg, flags);
            parcel.writeParcelable(this.askDocMsg, flags);
            // writeTypedList writes the element count, then each element behind its own null
            // marker. It calls each element's writeToParcel directly and stores no class names, so
            // the reader must be handed FormMsgBean.CREATOR.
            parcel.writeTypedList(this.forumMsg);
        }

        /**
         * Reads in write order. Each readParcelable gets the class loader of its expected type so
         * the class name stored by writeParcelable can be resolved.
         */
        public DataBean(Parcel in) {
            remindMsg = in.readParcelable(RemindMsgBean.class.getClassLoader());
            systemMsg = in.readParcelable(SystemMsgBean.class.getClassLoader());
            judgmentMsg = in.readParcelable(JudgmentMsgBean.class.getClassLoader());
            activityMsg = in.readParcelable(ActivityMsgBean.class.getClassLoader());
            askDocMsg = in.readParcelable(AskDocMsgBean.class.getClassLoader());
            // Uses the CREATOR instead of a class loader because writeTypedList stored no class
            // names. A stored count of -1 yields null here.
            forumMsg = in.createTypedArrayList(FormMsgBean.CREATOR);
        }

        /**
         * DataBean travels inside MessageNotification's parcel through writeParcelable, and that
         * reader looks up CREATOR on the class it resolves, so this field must keep its name.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Category summary holding a type code, a title, an unread count, a time string and
         * content text. Every value passes through as given.
         */
        public static class RemindMsgBean implements Parcelable {

            public int type;
            public String title;
            /**
             * A plain int that the parcel carries unchanged, including negative values.
             */
            public int unReadCount;
            /**
             * Kept as text, and nothing in this class parses or checks its format.
             */
            public String msgTime;
            public String content;


            public RemindMsgBean() {
            }

            /**
             * Reads int, string, int, string, string, matching writeToParcel. Swapping two of the
             * string reads would raise no error but would silently exchange, for example, title
             * and content after a round trip.
             */
            public RemindMsgBean(Parcel in) {
                type = in.readInt();
                title = in.readString();
                unReadCount = in.readInt();
                msgTime = in.readString();
                content = in.readString();
            }

            public static final Creator<RemindMsgBean> CREATOR = new Creator<RemindMsgBean>() {
                @Override
                public RemindMsgBean createFromParcel(Parcel in) {
                    return new RemindMsgBean(in);
                }

                @Override
                public RemindMsgBean[] newArray(int size) {
                    return new RemindMsgBean[size];
                }
            };

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getContent() {
                return content;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public void setMsgTime(String msgTime) {
                this.msgTime = msgTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write order is type, title, unReadCount, msgTime, content.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(this.type);
                parcel.writeString(this.title);
                parcel.writeInt(this.unReadCount);
                parcel.writeString(this.msgTime);
                parcel.writeString(this.content);
            }
        }

        /**
         * Has the same five fields and the same wire order as RemindMsgBean but is a separate
         * class, so DataBean's readParcelable resolves each slot to its own type.
         */
        public static class SystemMsgBean implements Parcelable {

            public int type;
            public String title;
            public int unReadCount;
            public String msgTime;
            public String content;

            public SystemMsgBean() {
            }

            /**
             * The layout matches RemindMsgBean's, so inside DataBean's parcel only the class name
             * stored by writeParcelable tells the two apart.
             */
            public SystemMsgBean(Parcel in) {
                type = in.readInt();
                title = in.readString();
                unReadCount = in.readInt();
                msgTime = in.readString();
                content = in.readString();
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getContent() {
                return content;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public void setMsgTime(String msgTime) {
                this.msgTime = msgTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Must stay in step with the Parcel constructor above. The CREATOR being declared
             * after this method has no effect, because field order only matters inside the two
             * methods.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(this.type);
                parcel.writeString(this.title);
                parcel.writeInt(this.unReadCount);
                parcel.writeString(this.msgTime);
                parcel.writeString(this.content);
            }

            public static final Creator<SystemMsgBean> CREATOR = new Creator<SystemMsgBean>() {
                @Override
                public SystemMsgBean createFromParcel(Parcel in) {
                    return new SystemMsgBean(in);
                }

                @Override
                public SystemMsgBean[] newArray(int size) {
                    return new SystemMsgBean[size];
                }
            };
        }

        /**
         * Another category summary, with the same fields and the same int, string, int, string,
         * string layout as the previous two.
         */
        public static class JudgmentMsgBean implements Parcelable {

            public int type;
            public String title;
            public int unReadCount;
            public String msgTime;
            public String content;

            public JudgmentMsgBean() {
            }

            /**
             * Any field added here must be added to writeToParcel at the same position, or the
             * fields after it are misread.
             */
            public JudgmentMsgBean(Parcel in) {
                type = in.readInt();
                title = in.readString();
                unReadCount = in.readInt();
                msgTime = in.readString();
                content = in.readString();
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getContent() {
                return content;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public void setMsgTime(String msgTime) {
                this.msgTime = msgTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Two int fields and three string fields. A null title, time or content is written as
             * a null string and read back as null.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(this.type);
                parcel.writeString(this.title);
                parcel.writeInt(this.unReadCount);
                parcel.writeString(this.msgTime);
                parcel.writeString(this.content);
            }

            public static final Creator<JudgmentMsgBean> CREATOR = new Creator<JudgmentMsgBean>() {
                @Override
                public JudgmentMsgBean createFromParcel(Parcel in) {
                    return new JudgmentMsgBean(in);
                }

                @Override
                public JudgmentMsgBean[] newArray(int size) {
                    return new JudgmentMsgBean[size];
                }
            };
        }

        /**
         * Category summary with the same shape and wire layout as RemindMsgBean.
         */
        public static class ActivityMsgBean implements Parcelable {

            public int type;
            public String title;
            public int unReadCount;
            public String msgTime;
            public String content;

            public ActivityMsgBean() {
            }

            /**
             * Reads type, title, unReadCount, msgTime and content in the order writeToParcel emits
             * them.
             */
            public ActivityMsgBean(Parcel in) {
                type = in.readInt();
                title = in.readString();
                unReadCount = in.readInt();
                msgTime = in.readString();
                content = in.readString();

            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getContent() {
                return content;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public void setMsgTime(String msgTime) {
                this.msgTime = msgTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the five values in the order the Parcel constructor reads them.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(this.type);
                parcel.writeString(this.title);
                parcel.writeInt(this.unReadCount);
                parcel.writeString(this.msgTime);
                parcel.writeString(this.content);
            }

            public static final Creator<ActivityMsgBean> CREATOR = new Creator<ActivityMsgBean>() {
                @Override
                public ActivityMsgBean createFromParcel(Parcel in) {
                    return new ActivityMsgBean(in);
                }

                @Override
                public ActivityMsgBean[] newArray(int size) {
                    return new ActivityMsgBean[size];
                }
            };

        }

        /**
         * Holds the same five values as the other summaries but with a different wire order:
         * content, msgTime and title as strings first, then type and unReadCount as ints. Bytes
         * written by one of the other summary classes therefore do not line up with this reader,
         * even though the field names match.
         */
        public static class AskDocMsgBean implements Parcelable {

            public String content;
            public String msgTime;
            public String title;
            public int type;
            public int unReadCount;

            /**
             * Reads three strings and then two ints, the same order that writeToParcel below uses.
             */
            public AskDocMsgBean(Parcel in) {
                content = in.readString();
                msgTime = in.readString();
                title = in.readString();
                type = in.readInt();
                unReadCount = in.readInt();
            }

            public static final Creator<AskDocMsgBean> CREATOR = new Creator<AskDocMsgBean>() {
                @Override
                public AskDocMsgBean createFromParcel(Parcel in) {
                    return new AskDocMsgBean(in);
                }

                @Override
                public AskDocMsgBean[] newArray(int size) {
                    return new AskDocMsgBean[size];
                }
            };

            public String getContent() {
                return content;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setMsgTime(String msgTime) {
                this.msgTime = msgTime;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Strings go first and ints last. Keep this in step with the Parcel constructor above.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.content);
                parcel.writeString(this.msgTime);
                parcel.writeString(this.title);
                parcel.writeInt(this.type);
                parcel.writeInt(this.unReadCount);
            }
        }

        /**
         * A forum entry holding reply text and time, topic fields, user fields, an unread count
         * and a nested list of comments.
         */
        public static class FormMsgBean implements Parcelable {

            public String newReplyText;
            public String newReplyTime;
            public String title;
            public String toNickName;
            public String toUid;
            public int topicId;
            public String topicTime;
            public int unReadCount;
            /**
             * The only collection nested inside an element of another list. It is written within
             * each FormMsgBean's own segment of DataBean's forum list.
             */
            public List<CommentListBean> commentList;
            public String id;
            public String replyType;
            public String fromHeadPic;
            public String toHeadPic;
            public int fromUid;
            public int commentId;

            public FormMsgBean() {
            }

            /**
             * Reads ten values: seven strings, two ints and the comment list, in the order
             * writeToParcel uses. Fields that are not read here keep their Java defaults, which
             * are null for strings and 0 for ints.
             */
            public FormMsgBean(Parcel in) {
                newReplyText = in.readString();
                newReplyTime = in.readString();
                title = in.readString();
                toNickName = in.readString();
                // toUid is read as a string, so its write must stay writeString.
                toUid = in.readString();
                topicId = in.readInt();
                topicTime = in.readString();
                unReadCount = in.readInt();
                // A count of -1, written for a null commentList, comes back as null rather than as
                // an empty list.
                commentList = in.createTypedArrayList(CommentListBean.CREATOR);
                fromHeadPic = in.readString();
            }

            public static final Creator<FormMsgBean> CREATOR = new Creator<FormMsgBean>() {
                @Override
                public FormMsgBean createFromParcel(Parcel in) {
                    return new FormMsgBean(in);
                }

                @Override
                public FormMsgBean[] newArray(int size) {
                    return new FormMsgBean[size];
                }
            };

            public String getNewReplyText() {
                return newReplyText;
            }

            public String getNewReplyTime() {
                return newReplyTime;
            }

            public String getTitle() {
                return title;
            }

            public String getToNickName() {
                return toNickName;
            }

            public String getToUid() {
                return toUid;
            }

            public int getTopicId() {
                return topicId;
            }

            public String getTopicTime() {
                return topicTime;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public List<CommentListBean> getCommentList() {
                return commentList;
            }


            public void setNewReplyText(String newReplyText) {
                this.newReplyText = newReplyText;
            }

            public void setNewReplyTime(String newReplyTime) {
                this.newReplyTime = newReplyTime;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setToNickName(String toNickName) {
                this.toNickName = toNickName;
            }

            public void setTopicId(int topicId) {
                this.topicId = topicId;
            }

            public void setTopicTime(String topicTime) {
                this.topicTime = topicTime;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }


            public void setCommentList(List<CommentListBean> commentList) {
                this.commentList = commentList;
            }

            public String getId() {
                return id;
            }


            public String getReplyType() {
                return replyType;
            }


            public String getFromHeadPic() {
                return fromHeadPic;
            }

            public String getToHeadPic() {
                return toHeadPic;
            }

            public int getFromUid() {
                return fromUid;
            }

            public int getCommentId() {
                return commentId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setReplyType(String replyType) {
                this.replyType = replyType;
            }


            public void setToHeadPic(String toHeadPic) {
                this.toHeadPic = toHeadPic;
            }

            public void setFromUid(int fromUid) {
                this.fromUid = fromUid;
            }

            public void setCommentId(int commentId) {
                this.commentId = commentId;
            }

            /**
             * The write order is five strings, topicId, topicTime, unReadCount, the comment list,
             * then fromHeadPic. Because the comment list sits between other values, its count and
             * elements must be consumed before fromHeadPic can be read.
             */
            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.newReplyText);
                parcel.writeString(this.newReplyTime);
                parcel.writeString(this.title);
                parcel.writeString(this.toNickName);
                parcel.writeString(this.toUid);
                parcel.writeInt(this.topicId);
                parcel.writeString(this.topicTime);
                parcel.writeInt(this.unReadCount);
                // Each comment is written without its class name, so reading relies on
                // CommentListBean.CREATOR.
                parcel.writeTypedList(this.commentList);
                parcel.writeString(this.fromHeadPic);
            }

            /**
             * Builds a debug string in which string fields appear in single quotes and ints appear
             * bare. For example, title "Hi" and topicId 3 give "title='Hi'" and "topicId=3", and a
             * null string shows as 'null'. commentList uses the list's own toString, and since
             * CommentListBean does not override toString, each comment prints in Object's
             * class-name-and-hash form.
             */
            @Override
            public String toString() {
                return "FormMsgBean{" +
                        "newReplyText='" + newReplyText + '\'' +
                        ", newReplyTime='" + newReplyTime + '\'' +
                        ", title='" + title + '\'' +
                        ", toNickName='" + toNickName + '\'' +
                        ", toUid='" + toUid + '\'' +
                        ", topicId=" + topicId +
                        ", topicTime='" + topicTime + '\'' +
                        ", unReadCount=" + unReadCount +
                        ", commentList=" + commentList +
                        ", id='" + id + '\'' +
                        ", replyType='" + replyType + '\'' +

                        ", fromHeadPic='" + fromHeadPic + '\'' +
                        '}';
            }

            /**
             * One comment under a forum entry: its id, time, text, the author's nickname and the
             * author's id.
             */
            public static class CommentListBean implements Parcelable {

                public int commentId;
                public String commentTime;
                public String content;
                public String fromNickName;
                public int fromUid;

                /**
                 * Reads an int, three strings and an int, matching writeToParcel below.
                 */
                public CommentListBean(Parcel in) {
                    commentId = in.readInt();
                    commentTime = in.readString();
                    content = in.readString();
                    fromNickName = in.readString();
                    fromUid = in.readInt();
                }

                /**
                 * Leaves both ids at 0 and all three strings null.
                 */
                public CommentListBean() {
                }

                /**
                 * FormMsgBean's createTypedArrayList and writeTypedList round trip depends on this
                 * creator, so it must remain a public static field of this nested class.
                 */
                public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
                    @Override
                    public CommentListBean createFromParcel(Parcel in) {
                        return new CommentListBean(in);
                    }

                    @Override
                    public CommentListBean[] newArray(int size) {
                        return new CommentListBean[size];
                    }
                };

                public int getCommentId() {
                    return commentId;
                }

                public String getCommentTime() {
                    return commentTime;
                }

                public String getContent() {
                    return content;
                }

                public String getFromNickName() {
                    return fromNickName;
                }

                public int getFromUid() {
                    return fromUid;
                }

                public void setCommentId(int commentId) {
                    this.commentId = commentId;
                }

                public void setCommentTime(String commentTime) {
                    this.commentTime = commentTime;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setFromNickName(String fromNickName) {
                    this.fromNickName = fromNickName;
                }

                public void setFromUid(int fromUid) {
                    this.fromUid = fromUid;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Reordering these writes without changing the constructor to match shifts every
                 * later value, including fields of the FormMsgBean that follow in the same parcel.
                 */
                @Override
                public void writeToParcel(Parcel parcel, int flags) {
                    parcel.writeInt(this.commentId);
                    parcel.writeString(this.commentTime);
                    parcel.writeString(this.content);
                    parcel.writeString(this.fromNickName);
                    parcel.writeInt(this.fromUid);
                }
            }

            /**
             * Returns 0 because FormMsgBean writes no file descriptors. It is declared after the
             * nested class, which has no effect on behavior.
             */
            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
