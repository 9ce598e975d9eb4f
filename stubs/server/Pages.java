// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The web pages the app opens in its WebViews (GET, public params appended), as small plain HTML.
 * Pages about the user need a live tokenKey; without one they show the log-in timeout page.
 */
final class Pages {
    private Pages() {
    }

    static Response page(String title, String body) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static Response notFound(String what) {
        Response p = page("未找到", "<p>" + esc(what) + "</p>");
        return new Response(404, p.contentType, p.body);
    }

    static Response timeout() {
        return page("登录超时", "<p>" + esc(Reply.TOKEN_TIMEOUT) + "</p>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String date(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(ms));
    }

    /** A fixed page from data/pages/NAME (its own full HTML). */
    static final class StaticPage implements Endpoint {
        private final String file;

        StaticPage(String file) {
            this.file = file;
        }

        @Override
        public Object handle(Request request) throws Exception {
            return Response.html(request.server.readData("pages/" + file));
        }
    }

    /**
     * gbp/wap/login/appCommonInfoOpen/getPrivatePolicy.jhtml (catalogId, optional infoOpenId): an article of
     * infoOpen.json -- the given one, else the newest of the catalog (the privacy agreement).
     */
    static final class InfoOpenPage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            String catalogId = request.param("catalogId");
            if (Db.blank(catalogId)) return notFound("缺少catalogId");
            List<JsonObject> articles = ReleaseList.catalog(request, catalogId.trim());
            String id = request.param("infoOpenId");
            JsonObject article = null;
            for (JsonObject a : articles) {
                if (Db.blank(id) ? article == null : id.trim().equals(Db.str(a, "infoOpenId"))) article = a;
            }
            if (article == null) return notFound("没有这篇信息");
            return page(Db.str(article, "title"), "<p class=\"date\">" + esc(Db.str(article, "pubDate")) + "</p>"
                    + "<div class=\"content\">" + Db.str(article, "content") + "</div>");
        }
    }

    /** zhsq/wap/mobile/index.jhtml: the H5 home tab -- who is logged in, where, the to-do count and notices. */
    static final class HomePage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            JsonObject user = Db.sessionUser(request);
            if (user == null) return timeout();
            JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
            if (org == null) return notFound("用户不属于该组织");
            String orgCode = Db.str(org, "orgCode");
            int todo = Events.select(request, user, orgCode, "todo", null).size();
            StringBuilder body = new StringBuilder();
            body.append("<p id=\"user\">").append(esc(Db.str(user, "partyName"))).append("</p>");
            body.append("<p id=\"org\">").append(esc(Db.str(org, "orgName"))).append("</p>");
            if (!Db.blank(request.param("roleName"))) {
                body.append("<p id=\"role\">").append(esc(request.param("roleName"))).append("</p>");
            }
            body.append("<p id=\"todo\">待办事件 ").append(todo).append(" 件</p><h2>通知公告</h2><ul>");
            List<JsonObject> notices = NoticeList.visible(request, orgCode);
            for (int i = 0; i < notices.size() && i < 5; i++) {
                JsonObject n = notices.get(i);
                body.append("<li>").append(esc(Db.str(n, "noticeTitle"))).append(" <span>")
                        .append(date(n.get("createdt").getAsLong())).append("</span></li>");
            }
            body.append("</ul>");
            return page("首页", body.toString());
        }
    }

    /** zhsq/wap/event/custom/index.jhtml (eventType todo/done/all/my): the user's events of the current org. */
    static final class EventPage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            JsonObject user = Db.sessionUser(request);
            if (user == null) return timeout();
            String eventType = request.param("eventType");
            if (!Events.validType(eventType)) return notFound("eventType参数错误");
            JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
            if (org == null) return notFound("用户不属于该组织");
            List<JsonObject> events = Events.select(request, user, Db.str(org, "orgCode"), eventType, null);
            StringBuilder body = new StringBuilder("<p>共 " + events.size() + " 件</p><ul>");
            for (JsonObject e : events) {
                body.append("<li>").append(esc(Db.str(e, "eventName"))).append(" · ")
                        .append(esc(Db.str(e, "statusName"))).append(" · ")
                        .append(date(e.get("happenTime").getAsLong())).append("</li>");
            }
            body.append("</ul>");
            String title = "todo".equals(eventType) ? "待办事件" : "done".equals(eventType) ? "已办事件"
                    : "my".equals(eventType) ? "我的事件" : "辖区事件";
            return page(title, body.toString());
        }
    }

    /** zhsq/wap/notice/noticeDetail.jhtml (noticeId): a notice the user's org sees. */
    static final class NoticePage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            JsonObject user = Db.sessionUser(request);
            if (user == null) return timeout();
            JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
            if (org == null) return notFound("用户不属于该组织");
            for (JsonObject n : NoticeList.visible(request, Db.str(org, "orgCode"))) {
                if (Db.str(n, "noticeId").equals(request.param("noticeId"))) {
                    return page(Db.str(n, "noticeTitle"), "<p>" + esc(Db.str(n, "createby")) + " "
                            + date(n.get("createdt").getAsLong()) + "</p><div>" + esc(Db.str(n, "content")) + "</div>");
                }
            }
            return notFound("没有这条公告");
        }
    }

    /** zhsq/wap/cirs/view.json (partyId): a person of persons.json. */
    static final class PersonPage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            if (Db.sessionUser(request) == null) return timeout();
            JsonObject person = Db.findBy(Db.array(request, "persons.json"), "partyId", request.param("partyId"));
            if (person == null) return notFound("没有这个人");
            StringBuilder body = new StringBuilder("<table>");
            String[][] rows = {{"姓名", "partyName"}, {"性别", "gender"}, {"身份证号", "identityCard"},
                    {"出生日期", "birthday"}, {"联系电话", "mobile"}, {"现住址", "residence"}};
            for (String[] row : rows) {
                body.append("<tr><th>").append(row[0]).append("</th><td>").append(esc(Db.str(person, row[1])))
                        .append("</td></tr>");
            }
            return page("人口详情", body.append("</table>").toString());
        }
    }

    /** zhsq/wap/cirs/form.json (orgCode, else userOrgCode): the form for adding a person in one of the user's orgs. */
    static final class PersonFormPage implements Endpoint {
        @Override
        public Object handle(Request request) throws Exception {
            JsonObject user = Db.sessionUser(request);
            if (user == null) return timeout();
            String orgCode = Db.blank(request.param("orgCode")) ? request.param("userOrgCode") : request.param("orgCode");
            JsonObject org = Db.userOrg(request, user, orgCode);
            if (org == null) return notFound("用户不属于该组织");
            return page("采集人口", "<form><p>" + esc(Db.str(org, "orgName")) + "</p>"
                    + "<input type=\"hidden\" name=\"orgCode\" value=\"" + esc(Db.str(org, "orgCode")) + "\">"
                    + "<label>姓名 <input name=\"partyName\"></label><label>身份证号 <input name=\"identityCard\"></label>"
                    + "<button type=\"submit\">保存</button></form>");
        }
    }
}
