/*
 * Stands in for the DailyReport backend server, which can't be had. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) on 127.0.0.1 that serves every endpoint the app calls under
 * AppUtils.API_URL, and the lead-origin list at ReferenceAPI/LeadsOrgin. POST parameters come as a
 * form body; replies are JSON whose keys are the property names the app's model classes are read
 * with. The data lives in memory: users, projects, statuses, products, categories, lead origins,
 * three report entries and one client are seeded; every other reply is computed from what was
 * posted and stored.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Leave row colours ("#RRGGBB") for GetAllLeaves: pending, accepted, rejected. */
    private static final String PENDING = "#FFF8E1", ACCEPT = "#E8F5E9", REJECT = "#FFEBEE";

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int seq = 100;

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> projects = new ArrayList<>();
    private final List<Map<String, String>> reportStatuses = new ArrayList<>();
    private final List<Map<String, String>> clientStatuses = new ArrayList<>();
    private final List<Map<String, String>> products = new ArrayList<>();
    private final List<Map<String, String>> categories = new ArrayList<>();
    private final List<Map<String, String>> leads = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> clients = new ArrayList<>();
    private final List<Map<String, String>> notes = new ArrayList<>();
    private final List<Map<String, String>> leaves = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /** The base URL, ending in "/": endpoints are at url() + name. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("DailyReport backend stand-in at " + backend.url());
        for (Map<String, String> u : backend.users) {
            System.out.println("  user " + u.get("username") + " / " + u.get("password")
                    + "  id " + u.get("id") + "  " + u.get("desig"));
        }
    }

    private void seed() {
        users.add(row("id", "0", "username", "admin", "password", "admin123", "name", "Admin", "desig", "admin"));
        users.add(row("id", "1", "username", "anu", "password", "anu123", "name", "Anu Joseph", "desig", "developer"));
        users.add(row("id", "2", "username", "ravi", "password", "ravi123", "name", "Ravi Kumar", "desig", "marketing"));
        users.add(row("id", "3", "username", "meera", "password", "meera123", "name", "Meera Nair", "desig", "designer"));

        projects.add(row("id", "1", "title", "Greenleaf Website", "client", "Greenleaf Organics", "phone", "9847012345",
                "date", "2024-05-01", "startdate", "2024-05-02", "submitdate", "2024-05-20", "duration", "40 Hours",
                "descr", "<p>Company website with a <b>product catalogue</b> and a contact form.</p>",
                "status", "2", "priority", "1", "domainname", "greenleaf.example", "reference", "Website"));
        projects.add(row("id", "2", "title", "Cafe Mocha App", "client", "Cafe Mocha", "phone", "9846098765",
                "date", "2024-05-03", "startdate", "2024-05-06", "submitdate", "2024-06-10", "duration", "80 Hours",
                "descr", "<p>Android app for <i>table orders</i>.</p>",
                "status", "0", "priority", "2", "domainname", "cafemocha.example", "reference", "Referral"));
        projects.add(row("id", "3", "title", "City Clinic Portal", "client", "City Clinic", "phone", "9895033344",
                "date", "2024-05-08", "startdate", "2024-05-13", "submitdate", "2024-06-28", "duration", "120 Hours",
                "descr", "<p>Appointment booking portal.</p>",
                "status", "0", "priority", "1", "domainname", "cityclinic.example", "reference", "Social Media"));

        String[] report = {"Pending", "Completed", "Processing", "Hold", "Changes"};
        for (int i = 0; i < report.length; i++) reportStatuses.add(row("id", "" + i, "title", report[i]));
        String[] client = {"INTERESTED", "NOT INTERESTED", "NOT NOW", "MAY BE", "DONT CALL", "CLOSED"};
        for (int i = 0; i < client.length; i++) clientStatuses.add(row("id", "" + (i + 1), "title", client[i]));
        String[] product = {"Website", "Mobile App", "Digital Marketing", "Custom Software"};
        for (int i = 0; i < product.length; i++) products.add(row("id", "" + (i + 1), "title", product[i]));
        String[] category = {"Retail", "Healthcare", "Education", "Hospitality"};
        for (int i = 0; i < category.length; i++) categories.add(row("id", "" + (i + 1), "title", category[i]));
        String[] lead = {"Website", "Referral", "Social Media", "Walk-in"};
        for (int i = 0; i < lead.length; i++) leads.add(row("id", "" + (i + 1), "catName", lead[i]));

        reports.add(row("id", "1", "date", "2024-05-02", "empid", "1", "project", "1", "hours", "3", "minutes", "30",
                "remarks", "Home page layout", "status", "2"));
        reports.add(row("id", "2", "date", "2024-05-03", "empid", "1", "project", "1", "hours", "2", "minutes", "45",
                "remarks", "Contact form", "status", "2"));
        reports.add(row("id", "3", "date", "2024-05-06", "empid", "3", "project", "2", "hours", "4", "minutes", "0",
                "remarks", "Wireframes", "status", "2"));

        clients.add(row("id", "1", "userid", "2", "name", "Sunrise Bakery", "phone", "9895011122", "categoryid", "1",
                "productid", "1", "status", "1", "remarks", "Wants an online order page", "responsedate", "2024-05-10",
                "todayDate", "2024-05-04", "qamount", "25000", "lead_orginid", "2"));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);

        String path = ex.getRequestURI().getPath().substring(1);
        Object reply = answer(path, p);
        int code = 200;
        if (reply == null) {
            code = 404;
            reply = result(false, "Unknown endpoint: " + path);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads an application/x-www-form-urlencoded string into p. */
    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The reply to one call, or null for an unknown path. */
    private Object answer(String path, Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> r;
        switch (path) {
            case "login": {
                Map<String, String> u = find(users, "username", p.get("username"));
                if (u == null) return result(false, "No such user");
                if (!u.get("password").equals(p.get("password"))) return result(false, "Wrong password");
                Map<String, Object> ok = result(true, "Welcome " + u.get("name"));
                ok.put("userid", u.get("id"));
                ok.put("desig", u.get("desig"));
                return ok;
            }
            case "ChangePassword": {
                Map<String, String> u = find(users, "id", uid);
                if (u == null) return result(false, "No such user");
                if (!u.get("password").equals(p.get("currentpassword"))) return result(false, "Current password is wrong");
                if (p.getOrDefault("newpassword", "").isEmpty()) return result(false, "New password required");
                u.put("password", p.get("newpassword"));
                return result(true, "Password changed");
            }
            case "AllProjects":
                return projects;
            case "AllPendingProjects":
                for (Map<String, String> pr : projects) if (pr.get("status").equals("0")) out.add(pr);
                return out;
            case "getProjects":
                for (Map<String, String> pr : projects) out.add(pick(pr, "id", "title"));
                return out;
            case "status":
                return reportStatuses;
            case "statusSel":
                return clientStatuses;
            case "ClientGetProduct":
                return products;
            case "ClientGetCat":
                return categories;
            case "ReferenceAPI/LeadsOrgin":
                return leads;

            case "insertdailyreport": {
                Map<String, String> pr = find(projects, "id", p.get("project"));
                if (find(users, "id", p.get("empid")) == null) return result(false, "No such employee");
                if (pr == null) return result(false, "No such project");
                if (find(reportStatuses, "id", p.get("status")) == null) return result(false, "No such status");
                if (!p.getOrDefault("hours", "").matches("\\d+") || !p.getOrDefault("minutes", "").matches("\\d+")) {
                    return result(false, "Hours and minutes must be numbers");
                }
                reports.add(row("id", next(), "date", p.getOrDefault("date", ""), "empid", p.get("empid"),
                        "project", p.get("project"), "hours", p.get("hours"), "minutes", p.get("minutes"),
                        "remarks", p.getOrDefault("remarks", ""), "status", p.get("status")));
                pr.put("status", p.get("status"));
                return result(true, "Report added");
            }
            case "get_project":
                for (Map<String, String> rep : reports) {
                    if (rep.get("project").equals(p.get("project"))) out.add(entry(rep));
                }
                return out;
            case "get_report_date": {
                // with todate: the range fromdate..todate; without: that one date (fromdate)
                String from = p.getOrDefault("fromdate", ""), to = p.getOrDefault("todate", "");
                if (to.isEmpty()) to = from;
                for (Map<String, String> rep : reports) {
                    String d = rep.get("date");
                    if (sees(uid, rep.get("empid")) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) out.add(entry(rep));
                }
                return out;
            }
            case "getEmp1":
                // everyone but the asking user (with no userid, everyone)
                for (Map<String, String> u : users) {
                    if (!u.get("id").equals(uid)) out.add(row("id", u.get("id"), "title", u.get("name")));
                }
                return out;
            case "GetEmpData":
                for (Map<String, String> rep : reports) {
                    if (rep.get("empid").equals(p.get("empid")) && rep.get("project").equals(p.get("project"))) {
                        out.add(entry(rep));
                    }
                }
                return out;

            case "InsertLeave": {
                Map<String, String> u = find(users, "id", uid);
                if (u == null) return result(false, "No such user");
                leaves.add(row("id", next(), "empid", uid, "name", u.get("name"), "date", p.getOrDefault("cdate", ""),
                        "from", p.getOrDefault("fdate", ""), "to", p.getOrDefault("tdate", ""),
                        "days", p.getOrDefault("days", ""), "leavetype", p.getOrDefault("leavetype", ""),
                        "remarks", p.getOrDefault("remarks", ""), "accept_status", "0"));
                return result(true, "Leave request sent");
            }
            case "ViewLeave": {
                String emp = p.getOrDefault("empid", "");
                if (emp.isEmpty()) emp = uid;
                for (Map<String, String> l : leaves) if (l.get("empid").equals(emp)) out.add(l);
                return out;
            }
            case "LeaveDelete":
                return leaves.remove(find(leaves, "id", p.get("id")))
                        ? result(true, "Leave request deleted") : result(false, "No such leave request");
            case "GetAllLeaves":
                for (Map<String, String> l : leaves) {
                    Map<String, String> c = new LinkedHashMap<>(l);
                    c.put("pending", PENDING);
                    c.put("accept", ACCEPT);
                    c.put("reject", REJECT);
                    out.add(c);
                }
                return out;
            case "Leaveaccept":
                r = find(leaves, "id", p.get("leaveid"));
                if (r == null) return result(false, "No such leave request");
                if (!"1".equals(p.get("status")) && !"2".equals(p.get("status"))) return result(false, "No such status");
                r.put("accept_status", p.get("status"));
                return result(true, "1".equals(p.get("status")) ? "Leave accepted" : "Leave rejected");
            case "Leaveacceptntfn":
                if (find(users, "id", p.get("empid")) == null) return result(false, "No such employee");
                messages.add(row("id", next(), "senderid", uid, "recid", p.get("empid"), "status", "0", "message",
                        "Your leave request has been " + ("1".equals(p.get("status")) ? "accepted" : "rejected")));
                return result(true, "Employee notified ");

            case "GetAllClient":
                for (Map<String, String> c : clients) {
                    if (sees(uid, c.get("userid"))) out.add(pick(c, "id", "name", "phone"));
                }
                return out;
            case "GetAllClientById": {
                Map<String, String> c = find(clients, "id", p.get("id"));
                if (c == null) return result(false, "No such client");
                Map<String, String> d = new LinkedHashMap<>(c);
                d.put("prdtName", name(products, c.get("productid"), "title"));
                d.put("catName", name(categories, c.get("categoryid"), "title"));
                d.put("statusName", name(clientStatuses, c.get("status"), "title"));
                d.put("leads", name(leads, c.get("lead_orginid"), "catName"));
                d.put("empname", name(users, c.get("userid"), "name"));
                return d;
            }
            case "DeleteClient":
                return clients.remove(find(clients, "id", p.get("id")))
                        ? result(true, "Client deleted") : result(false, "No such client");
            case "ClientReg": {
                boolean add = "-1".equals(p.get("mode"));
                Map<String, String> c = add ? row("id", next(), "userid", uid, "todayDate", p.getOrDefault("tdate", ""))
                        : find(clients, "id", p.get("mode"));
                if (c == null) return result(false, "No such client");
                c.put("name", p.getOrDefault("name", ""));
                c.put("phone", p.getOrDefault("phone", ""));
                c.put("categoryid", p.getOrDefault("category", ""));
                c.put("productid", p.getOrDefault("product", ""));
                c.put("status", p.getOrDefault("status", ""));
                c.put("remarks", p.getOrDefault("remarks", ""));
                c.put("responsedate", p.getOrDefault("rdate", ""));
                c.put("qamount", p.getOrDefault("qamount", ""));
                c.put("lead_orginid", p.getOrDefault("lead", ""));
                if (add) clients.add(c);
                return result(true, add ? "Client added" : "Client updated");
            }
            case "ClientResponse":
                r = find(clients, "id", p.get("id"));
                if (r == null) return result(false, "No such client");
                r.put("response", p.getOrDefault("response", ""));
                return result(true, "Response saved");

            case "ViewNotes":
                for (Map<String, String> n : notes) if (sees(uid, n.get("userid"))) out.add(pick(n, "id", "title", "note"));
                return out;
            case "AddNotes": {
                boolean add = "0".equals(p.get("mode"));
                Map<String, String> n = add ? row("id", next(), "userid", uid) : find(notes, "id", p.get("mode"));
                if (n == null || !sees(uid, n.get("userid"))) return result(false, "No such note");
                n.put("title", p.getOrDefault("title", ""));
                n.put("note", p.getOrDefault("note", ""));
                if (add) notes.add(n);
                return result(true, add ? "Note added" : "Note updated");
            }
            case "DeleteNotes":
                r = find(notes, "id", p.get("id"));
                if (r == null || !sees(uid, r.get("userid"))) return result(false, "No such note");
                notes.remove(r);
                return result(true, "Note deleted");

            case "SenderMsg":
                for (Map<String, String> m : messages) {
                    if (m.get("senderid").equals(uid)) out.add(message(m, m.get("recid")));
                }
                return out;
            case "MyMsg":
                for (Map<String, String> m : messages) {
                    if (m.get("recid").equals(uid)) out.add(message(m, m.get("senderid")));
                }
                return out;
            case "Notification":
                if (find(users, "id", p.get("recid")) == null) return result(false, "No such employee");
                messages.add(row("id", next(), "senderid", uid, "recid", p.get("recid"), "status", "0",
                        "message", p.getOrDefault("msg", "")));
                return result(true, "Message sent");
            case "ReadMsg":
                r = find(messages, "id", p.get("msgid"));
                if (r == null || !r.get("recid").equals(uid)) return result(false, "No such message");
                r.put("status", "1");
                return result(true, "Message read");
            default:
                return null;
        }
    }

    /** A report entry as the app's Projects rows read it. */
    private Map<String, String> entry(Map<String, String> rep) {
        Map<String, String> pr = find(projects, "id", rep.get("project"));
        return row("id", rep.get("id"), "name", name(users, rep.get("empid"), "name"), "ddate", rep.get("date"),
                "hourTaken", rep.get("hours"), "minuteTaken", rep.get("minutes"), "dstatus", rep.get("status"),
                "remarks", rep.get("remarks"), "domainname", pr.get("domainname"), "pdate", pr.get("startdate"),
                "duration", pr.get("duration"));
    }

    /** A stored message with name = the other party's name. */
    private Map<String, String> message(Map<String, String> m, String other) {
        Map<String, String> out = pick(m, "id", "senderid", "message", "status");
        out.put("name", name(users, other, "name"));
        return out;
    }

    /** The admin sees every user's rows; everyone else only their own. */
    private boolean sees(String userid, String owner) {
        return userid.equals(owner) || "admin".equals(name(users, userid, "desig"));
    }

    private String next() {
        return String.valueOf(seq++);
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        return m;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> pick(Map<String, String> src, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, src.get(k));
        return m;
    }

    private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
        for (Map<String, String> m : table) if (m.get(key).equals(value)) return m;
        return null;
    }

    /** The field of the row with that id, or "" when there is none. */
    private static String name(List<Map<String, String>> table, String id, String field) {
        Map<String, String> m = find(table, "id", id);
        return m == null ? "" : m.get(field);
    }
}
