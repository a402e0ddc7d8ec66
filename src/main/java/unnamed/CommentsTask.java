/*
 * Static factories that each build one server command as an XmlRequest by chaining the command
 * name, its arguments and closeCommand. Arguments are sent in append order, so the order of the
 * chained calls is part of each command. Paged list commands use DataLoader and record pageIndex
 * on the request; the others use a plain XmlRequest.
 */
package unnamed;

public final class CommentsTask {
    /**
     * A null caption becomes "" and a null or empty keywords becomes "JuiceCast". Title, keywords
     * and caption are always sent inside the struct after the id; community, location and topic
     * are added only when non-null.
     */
    public static XmlRequest createEditRequest(String juiceId, String title, String caption, String keywords, String location, String topic, String community, RequestListener listener) {
        XmlRequest request = new DataLoader("j.edit", listener);
        caption = caption == null ? "" : caption;
        keywords = keywords != null && keywords.length() != 0 ? keywords : "JuiceCast";
        request.beginCommand("j.edit").appendItalic(juiceId).beginStruct().openMessage("title").appendString(title).closeMessage().openMessage("keywords").appendString(keywords).closeMessage().openMessage("caption").appendString(caption).closeMessage();
        if (community != null) {
            request.openMessage("community").appendString(community).closeMessage();
        }
        if (location != null) {
            request.openMessage("location").appendString(location).closeMessage();
        }
        if (topic != null) {
            request.openMessage("topic").appendString(topic).closeMessage();
        }
        request.endStruct().closeCommand();
        return request;
    }

    public static XmlRequest createCommentsRequest(String juiceId, int maxItems, int pageIndex, RequestListener listener) {
        XmlRequest request = new DataLoader("p.comments", listener);
        // Always page 0. pageIndex is not sent; two zeros follow maxItems instead.
        request.pageIndex = 0;
        request.beginCommand("p.comments");
        // A null id is sent as an empty string.
        juiceId = juiceId == null ? "" : juiceId;
        request.appendString(juiceId).appendInt(maxItems).appendInt(0).appendInt(0).closeCommand();
        return request;
    }

    /**
     * Unlike createCommentsRequest, this sends the caller's pageIndex and records it on the
     * request.
     */
    public static XmlRequest createRequestsRequest(int maxItems, int pageIndex, RequestListener listener) {
        XmlRequest request = new DataLoader("p.requests", listener);
        request.pageIndex = pageIndex;
        request.beginCommand("p.requests").appendInt(maxItems).appendInt(pageIndex).closeCommand();
        return request;
    }

    public static XmlRequest createJuiceCommentsRequest(String juiceId, int maxItems, int pageIndex, RequestListener listener) {
        XmlRequest request = new DataLoader("j.comments", listener);
        request.pageIndex = pageIndex;
        // Sends id, maxItems and pageIndex, followed by a trailing 0.
        request.beginCommand("j.comments").appendString(juiceId).appendInt(maxItems).appendInt(pageIndex).appendInt(0).closeCommand();
        return request;
    }

    public static XmlRequest createDeleteRequest(String id, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // The id goes through appendItalic, as the juice id does in edit and share.
        request.beginCommand("j.delete").appendItalic(id).closeCommand();
        return request;
    }

    public static XmlRequest createUnsetCommentRequest(String juiceId, String comments, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // The comment value precedes the id; createJuiceUnsetCommentRequest uses the same order.
        request.beginCommand("p.comment.unset").appendString(comments).appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createJuiceUnsetCommentRequest(String juiceId, String comments, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("j.comment.unset").appendString(comments).appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createFriendRequest(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.request").appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createRevokeRequest(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.revoke").appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createChannelUnsetRequest(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.channel.unset").appendString(juiceId).closeCommand();
        return request;
    }

    /**
     * flagB picks the command: j.comment.set keyed by content.tag, otherwise p.comment.set with
     * the title as CDATA.
     */
    public static XmlRequest createCommentSetRequest(MessageContent content, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        if (content.flagB) {
            request.beginCommand("j.comment.set").appendString(content.tag);
        } else {
            request.beginCommand("p.comment.set").appendCdata(content.title);
        }
        String type = content.type;
        // A text comment adds the filename as CDATA plus an empty s element; image, audio and
        // video add subject and location; any other type adds nothing before closing.
        if (type == "text") {
            request.appendCdata(content.filename).appendText("<s></s>");
        } else if (type == "image" || type == "audio" || type == "video") {
            request.appendString(content.subject).appendString(content.location);
        }
        request.closeCommand();
        return request;
    }

    public static XmlRequest createMediaboxShareRequest(String email, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // Free text such as an address or message goes through appendCdata rather than
        // appendString.
        request.beginCommand("m.mediabox.share").appendCdata(email).closeCommand();
        return request;
    }

    public static XmlRequest createJuiceShareRequest(String juiceId, String friendName, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // Here the id comes first, while createShareRequest puts it last.
        request.beginCommand("j.share").appendItalic(juiceId).appendString(friendName).closeCommand();
        return request;
    }

    /**
     * shareMode picks the channel string: 1 mobile, 2 email, 3 email_mobile, 4 friend, 5 group.
     * For friend, status precedes friendName; for the others friendName comes first. Any other
     * mode returns a request with no command begun.
     */
    public static XmlRequest createShareRequest(String juiceId, String friendName, int shareMode, String status, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        if (shareMode == 1) {
            request.beginCommand("j.share").appendString("mobile").appendString(friendName).appendString(status).appendItalic(juiceId).closeCommand();
        } else if (shareMode == 2) {
            request.beginCommand("j.share").appendString("email").appendString(friendName).appendString(status).appendItalic(juiceId).closeCommand();
        } else if (shareMode == 3) {
            request.beginCommand("j.share").appendString("email_mobile").appendString(friendName).appendString(status).appendItalic(juiceId).closeCommand();
        } else if (shareMode == 4) {
            request.beginCommand("j.share").appendString("friend").appendString(status).appendString(friendName).appendItalic(juiceId).closeCommand();
        } else if (shareMode == 5) {
            request.beginCommand("j.share").appendString("group").appendString(friendName).appendString(status).appendItalic(juiceId).closeCommand();
        }
        return request;
    }

    public static XmlRequest createMediaboxSendRequest(RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("m.mediabox.send").closeCommand();
        return request;
    }

    public static XmlRequest createMediaShareRequest(String firstName, String lastName, String phoneNumber, String email, String emailTo, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // The five contact strings are sent in parameter order.
        request.beginCommand("m.share").appendString(firstName).appendString(lastName).appendString(phoneNumber).appendString(email).appendString(emailTo).closeCommand();
        return request;
    }

    public static XmlRequest createGrantRequest(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.grant").appendString(juiceId).closeCommand();
        return request;
    }

    /**
     * Builds the same command as createMediaboxSendRequest.
     */
    public static XmlRequest createMediaboxSendRequestCopy(RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("m.mediabox.send").closeCommand();
        return request;
    }

    /**
     * Builds the same command as createRevokeRequest.
     */
    public static XmlRequest createRevokeRequestAlias(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.revoke").appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createStatusRequest(String juiceId, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("p.status_request").appendString(juiceId).closeCommand();
        return request;
    }

    public static XmlRequest createPasswordResetRequest(RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("m.p.password_reset").closeCommand();
        return request;
    }

    public static XmlRequest createFlagRequest(String juiceId, String reason, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // The reason follows the id.
        request.beginCommand("j.flag").appendString(juiceId).appendString(reason).closeCommand();
        return request;
    }

    public static XmlRequest createMobileResetRequest(String userName, String password, String destUrl, String phoneNumber, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        // The four credentials and contact values are sent in parameter order.
        request.beginCommand("m.p.mobile_reset").appendString(userName).appendString(password).appendString(destUrl).appendString(phoneNumber).closeCommand();
        return request;
    }

    public static XmlRequest createSupportRequest(String message, RequestListener listener) {
        XmlRequest request = new XmlRequest(listener);
        request.beginCommand("m.p.support").appendCdata(message).closeCommand();
        return request;
    }

    private CommentsTask() {
    }
}
