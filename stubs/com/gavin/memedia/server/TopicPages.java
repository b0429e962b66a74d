/*
 * Part of the stand-in of the app's server for local runs and tests: the web pages the app opens
 * in its web views, as plain HTML built from the stand-in's own state. The topic pages call the
 * bridge the app declares (appJsObject, MMPullToRefreshWebView.AndroidJSInterface) and define the
 * page functions the app calls (TopicScripts); the promotion page calls the promotion pages'
 * appJsObject, the reward page the reward detail's AndroidJSObject.
 */
package com.gavin.memedia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TopicPages {

    private final StandInServer server;

    TopicPages(StandInServer server) {
        this.server = server;
    }

    /** The page at this path, or null if there is none. */
    String page(String path, Map<String, String> q) {
        StandInServer.User user = server.usersByToken.get(q.get("usersKey"));
        switch (path) {
            case "/topic/topicList.do":
                return topicList(q.get("channelKey"));
            case "/topic/topicDetail.do":
                return topicDetail(parse(q.get("topicKey")), user);
            case "/topic/commentDetail.do":
                return commentDetail(parse(q.get("commentKey")), user);
            case "/topic/myTopicList.do":
                return myTopics(user, !"DEAD".equals(q.get("topicHpType")));
            case "/topic/myInteractList.do":
                return myInteractions(user, "CURE".equals(q.get("commentType")) ? 2 : 1, "myInteractPage",
                        "didFinishMyInteractPage");
            case "/topic/myCommentList.do":
                return myInteractions(user, 0, "myCommentPage", "didFinishMyCommentPage");
            case "/topic/userInteractAndCommentList.do":
                return myInteractions(user, -1, "userInteractAndCommentPage", "didFinishUserInteractAndCommentPage");
            case "/version/license_android.html":
                return html("用户协议", "<h3>觅媒用户协议</h3><p>这是本机替身服务器提供的协议页面。使用本应用即表示"
                        + "您同意遵守本协议。</p>", "");
            case "/activity/index.do":
                return promotions(user, q.get("redirectActivityId"));
            default:
                for (StandInServer.Order o : server.orders.values()) {
                    if (path.equals("/afterSale/" + o.orderNum)) {
                        return html("申请售后", "<p>订单 " + esc(o.orderNum) + " 的售后请联系客服。</p>", "");
                    }
                    if (o.trackingNo != null && path.equals("/logistics/" + o.trackingNo)) {
                        return html("物流", "<p>" + esc(StandInServer.str(o.reward, "rewardName")) + " 已发货，运单号 " + o.trackingNo
                                + "，寄往 " + esc(address(o.delivAddress)) + "</p>", "");
                    }
                }
                return path.matches("/h5/reward/\\d+\\.html")
                        ? reward(Long.parseLong(path.substring(11, path.length() - 5))) : null;
        }
    }

    /** The address the app sends as JSON, in words as the order detail screen shows it. */
    private static String address(String json) {
        try {
            JsonObject a = JsonParser.parseString(json).getAsJsonObject();
            String province = StandInServer.str(a, "province"), city = StandInServer.str(a, "city");
            return (city.equals(province) ? city : province + " " + city) + " " + StandInServer.str(a, "district")
                    + " " + StandInServer.str(a, "address");
        } catch (RuntimeException notJson) {
            return json;
        }
    }

    private static long parse(String number) {
        return number == null || !number.matches("\\d+") ? 0 : Long.parseLong(number);
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JavaScript string literal. */
    static String js(Object value) {
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
    }

    /** A link that runs a bridge call, shown as the given text. */
    static String call(String script, String text) {
        return "<a href=\"javascript:void(0)\" onclick=\"" + esc(script) + "\">" + esc(text) + "</a>";
    }

    static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:0;padding:8px;color:#333}li{list-style:none;padding:8px 0;"
                + "border-bottom:1px solid #eee}ul{padding:0;margin:0}img{max-width:100%}a{color:#e8554e;"
                + "margin-right:12px}small{color:#999}</style></head><body>" + body + "<script>" + script
                + "</script></body></html>";
    }

    /**
     * The page function the app calls on a pull: down reloads, up has no more to load. Both end
     * with the bridge's finish call, on load as well.
     */
    static String pageScript(String pageFunction, String finish, Object param) {
        return "function finish(){if(window.appJsObject){appJsObject." + finish + "(" + js(param) + ");}}"
                + "function " + pageFunction + "(d){if(d=='GESTURE_DOWN'){location.reload();}else{finish();}}"
                + "window.onload=finish;";
    }

    /** Reloads the page for the user whose token the app passes, as after a login. */
    static final String RELOAD_AS = "function reloadAs(token){location.replace(location.href.replace("
            + "/([?&]usersKey=)[^&]*/,'$1'+encodeURIComponent(token)));}";

    String hp(StandInServer.Topic t) {
        return t.hp == 0 ? "已阵亡" : "HP " + t.hp + "/" + StandInServer.MAX_HP;
    }

    String topicItem(StandInServer.Topic t) {
        return "<li onclick=\"" + esc("appJsObject.displayTopic(" + js(t.topicId) + ")") + "\"><b>" + esc(t.title)
                + "</b><br>" + esc(t.content) + "<br><small>" + esc(t.author.userName) + " · " + hp(t) + " · "
                + t.comments.size() + "条互动 · " + StandInServer.time(t.created) + "</small></li>";
    }

    String topicList(String channelKey) {
        StringBuilder items = new StringBuilder();
        List<StandInServer.Topic> list = new ArrayList<>(server.topics.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (String.valueOf(list.get(i).channelId).equals(channelKey)) {
                items.append(topicItem(list.get(i)));
            }
        }
        return html("话题", "<ul>" + (items.length() == 0 ? "<li>还没有话题</li>" : items) + "</ul>",
                pageScript("topicPage", "didFinishTopicPage", channelKey)
                        + "function refreshTopicInfo(id){location.reload();}");
    }

    static String action(StandInServer.Interaction i) {
        switch (i.kind) {
            case 0:
                return esc(i.content);
            case 1:
                return "攻击 -" + i.hpValue;
            case 2:
                return "治疗 +" + i.hpValue;
            default:
                return "使用道具" + esc(i.content) + " -" + i.hpValue;
        }
    }

    String replies(List<StandInServer.Reply> replies) {
        StringBuilder sb = new StringBuilder();
        for (StandInServer.Reply r : replies) {
            sb.append("<br><small>").append(esc(r.user.userName)).append(" 回复 ").append(esc(r.to.userName))
                    .append(": </small>").append(esc(r.content));
        }
        return sb.toString();
    }

    String topicDetail(long topicId, StandInServer.User user) {
        StandInServer.Topic t = server.topics.get(topicId);
        if (t == null) {
            return html("话题", "<p>话题不存在</p>", pageScript("commentPage", "didFinishCommentPage", topicId));
        }
        StringBuilder body = new StringBuilder("<h3>" + esc(t.title) + "</h3><p>" + esc(t.content) + "</p>");
        for (String pic : t.pics) {
            body.append("<img src=\"").append(esc(pic)).append("\">");
        }
        body.append("<p><small>").append(esc(t.author.userName)).append(" · ").append(hp(t)).append("</small></p><ul>");
        for (int floor = 1; floor <= t.comments.size(); floor++) {
            StandInServer.Interaction i = t.comments.get(floor - 1);
            String reply = user == null ? "appJsObject.requireLogin()" : "appJsObject.commentReply(" + js("c" + i.commentId)
                    + "," + js(i.commentId) + "," + js(i.user.usersKey) + "," + js(i.user.userName) + ")";
            body.append("<li id=\"c").append(i.commentId).append("\"><span onclick=\"")
                    .append(esc("appJsObject.displayComment(" + js(t.topicId) + "," + js(floor) + "," + js(i.commentId) + ")"))
                    .append("\"><small>").append(floor).append("楼 ").append(esc(i.user.userName)).append(" · ")
                    .append(StandInServer.time(i.time)).append("</small><br>").append(action(i)).append("</span>")
                    .append(replies(i.replies)).append("<br>").append(call(reply, "回复")).append("</li>");
        }
        String image = t.pics.isEmpty() ? "" : t.pics.get(0);
        String link = server.origin + "/topic/topicDetail.do?topicKey=" + t.topicId;
        return html(t.title, body.append("</ul>").toString(), pageScript("commentPage", "didFinishCommentPage", topicId)
                + RELOAD_AS + "function loadComment(id,token,a,b,c){reloadAs(token);}"
                + "function loadReply(c,t,token){reloadAs(token);}"
                + "window.onload=function(){if(window.appJsObject){appJsObject.enableInteract("
                + js(t.hp > 0) + "," + js(t.hp > 0 && t.hp < StandInServer.MAX_HP) + ");appJsObject.topicShare("
                + js(t.title) + "," + js(t.content) + "," + js(image) + "," + js(link) + ");}finish();};");
    }

    String commentDetail(long commentId, StandInServer.User user) {
        StandInServer.Interaction i = server.interactions.get(commentId);
        if (i == null) {
            return html("评论", "<p>评论不存在</p>", pageScript("replyPage", "didFinishReplyPage", commentId));
        }
        StringBuilder body = new StringBuilder("<p><small>" + esc(i.user.userName) + " · " + StandInServer.time(i.time)
                + "</small><br>" + action(i) + "<br>" + call(replyCall(i, i.user, user), "回复") + "</p><ul>");
        for (StandInServer.Reply r : i.replies) {
            body.append("<li><small>").append(esc(r.user.userName)).append(" 回复 ").append(esc(r.to.userName))
                    .append(" · ").append(StandInServer.time(r.time)).append("</small><br>").append(esc(r.content))
                    .append("<br>").append(call(replyCall(i, r.user, user), "回复")).append("</li>");
        }
        return html("评论详情", body.append("</ul>").toString(), pageScript("replyPage", "didFinishReplyPage", commentId)
                + RELOAD_AS + "function loadReply(c,t,token){reloadAs(token);}");
    }

    static String replyCall(StandInServer.Interaction i, StandInServer.User to, StandInServer.User user) {
        return user == null ? "appJsObject.requireLogin()" : "appJsObject.commentReply(" + js(i.topic.topicId) + ","
                + js(to.usersKey) + "," + js(i.commentId) + "," + js(to.userName) + ")";
    }

    String myTopics(StandInServer.User user, boolean alive) {
        StringBuilder items = new StringBuilder();
        int count = 0;
        List<StandInServer.Topic> list = new ArrayList<>(server.topics.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            StandInServer.Topic t = list.get(i);
            if (user != null && t.author == user && (t.hp > 0) == alive) {
                items.append(topicItem(t));
                count++;
            }
        }
        return html("我的话题", "<ul>" + (count == 0 ? "<li>没有话题</li>" : items) + "</ul>",
                pageScript("myTopicPage", "didFinishMyTopicPage", count));
    }

    /** The user's comments (kind 0, with replies), attacks (1), cures (2), or everything (-1). */
    String myInteractions(StandInServer.User user, int kind, String pageFunction, String finish) {
        StringBuilder items = new StringBuilder();
        int count = 0;
        List<StandInServer.Topic> list = new ArrayList<>(server.topics.values());
        for (int n = list.size() - 1; n >= 0; n--) {
            for (StandInServer.Interaction i : list.get(n).comments) {
                String open = "<li onclick=\"" + esc("appJsObject.displayTopic(" + js(i.topic.topicId) + ")") + "\"><small>"
                        + esc(i.topic.title) + "</small><br>";
                if (user != null && i.user == user && (kind == -1 || i.kind == kind || (kind == 1 && i.kind == 3))) {
                    items.append(open).append(action(i)).append("<br><small>").append(StandInServer.time(i.time))
                            .append("</small></li>");
                    count++;
                }
                for (StandInServer.Reply r : i.replies) {
                    if (user != null && r.user == user && kind <= 0) {
                        items.append(open).append("回复 ").append(esc(r.to.userName)).append(": ").append(esc(r.content))
                                .append("<br><small>").append(StandInServer.time(r.time)).append("</small></li>");
                        count++;
                    }
                }
            }
        }
        return html("我的互动", "<ul>" + (count == 0 ? "<li>" + (user == null ? "请先登录" : "没有记录")
                + "</li>" : items) + "</ul>", pageScript(pageFunction, finish, count));
    }

    String promotions(StandInServer.User user, String only) {
        StringBuilder body = new StringBuilder("<p>" + call("appJsObject.callAppToPromotionRecord()", "我的活动记录")
                + call("appJsObject.callAppToPromotionDetail()", "活动说明") + "</p><ul>");
        for (JsonElement e : server.data.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject();
            String id = StandInServer.str(p, "activityId");
            if (only != null && !only.equals(id)) {
                continue;
            }
            boolean over = StandInServer.num(p, "endDate") < System.currentTimeMillis();
            body.append("<li><img src=\"").append(esc(StandInServer.str(p, "imageUrl"))).append("\"><b>")
                    .append(esc(StandInServer.str(p, "title"))).append("</b><br>").append(esc(StandInServer.str(p, "description")))
                    .append("<br>");
            if (over) {
                body.append("<small>活动已结束</small>");
            } else if (user == null) {
                body.append(call("appJsObject.callAppLoginWithPromotionID(" + js(id) + ")", "登录参加"));
            } else {
                body.append(call("appJsObject.callAppRewardPage(" + StandInServer.num(p, "rewardsKey") + ")", "去兑换"));
            }
            body.append(call("appJsObject.callAppSharePage(" + js(server.origin + "/MeMedia/activity/index.do?redirectActivityId="
                    + id) + "," + js(StandInServer.str(p, "imageUrl")) + "," + js(StandInServer.str(p, "title")) + ","
                    + js(StandInServer.str(p, "description")) + ")", "分享")).append("</li>");
        }
        return html("活动", body.append("</ul>").toString(), "");
    }

    String reward(long rewardsKey) {
        JsonObject g = server.goods.get(rewardsKey);
        if (g == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h3>" + esc(StandInServer.str(g, "rewardName")) + "</h3>");
        for (JsonElement image : g.getAsJsonArray("images")) {
            body.append("<img src=\"").append(esc(image.getAsString())).append("\">");
        }
        body.append("<p>").append(esc(StandInServer.str(g, "exchangeDescription"))).append("</p><p>")
                .append(esc(StandInServer.str(g, "useDescription"))).append("</p>");
        if (g.has("rewardsAdverts")) {
            for (JsonElement video : g.getAsJsonArray("rewardsAdverts")) {
                body.append(call("AndroidJSObject.startPlayVideo(" + js(video.getAsString()) + ")", "看视频"));
            }
        }
        return html(StandInServer.str(g, "rewardName"), body.toString(), "function resetUIForCloseVideo(){}");
    }
}
