/*
 * MobileRemoteStandIn: this project's plain stand-in for the company's SOAP web service
 * (MobileRemoteML/MobileRemote.asmx) and for its site-lookup service (infosite.asmx), so that the
 * app's code (com.melmetra.app.WebService) can be run and tested. It is not the real server, which
 * commands the stations' equipment; it only answers from a small data file and the request.
 *
 * START (JDK 17, no other library):
 *   java stubs/server/MobileRemoteStandIn.java [port [data-file]]
 * port defaults to 8080; 0 picks any free port. The first line on stdout is
 * "listening on 127.0.0.1:PORT". data-file defaults to MobileRemoteStandIn.txt beside this file.
 * It serves, on 127.0.0.1 only:
 *   POST /MobileRemoteML/MobileRemote.asmx  Get_VersaoWebService, validaLogin, Get_AllPostos,
 *        Get_TanquesByPostoID, Get_SensoresByPostoID, GetResumoAlertasDominio, Get_Descargas,
 *        queueComando, getTotalVendasbyPostoID
 *   POST /infosite.asmx                      GetSiteInfo
 * Routing is on the request URI's path, so a proxy-style request line with an absolute URI
 * ("POST http://sites.monitor.example/infosite.asmx", as sent when the JVM's http.proxyHost and
 * http.proxyPort point here) works too. Other paths: 404; other HTTP methods: 405.
 *
 * SOAP: SOAP 1.1 or 1.2 in; the reply uses the envelope namespace of the request and its
 * Content-Type (text/xml for 1.1, application/soap+xml for 1.2). The method is the trimmed local
 * name of the first element in the Body (the app sends "getTotalVendasbyPostoID " with a trailing
 * space, which is still well-formed XML); parameters are read by local name, and an element with
 * a nil/null attribute counts as absent. Replies follow ASP.NET's shape: <XResponse><XResult>,
 * no whitespace, Erro first, then the list (Get_TanquesByPostoID: Erro, Posto, Tanques), empty
 * lists as <X/>, numbers with '.' and at most 2 decimals, lowercase booleans, escaped text.
 * A missing or malformed required parameter, or an unknown station/tank, answers Erro=true.
 * An unknown method (or a method sent to the other path) answers a SOAP Fault with HTTP 500.
 *
 * DATA FILE: UTF-8 text, one record per line: "TYPE key=value; key=value; ...". Lines starting
 * with '#' are comments; a line starting with a space or tab continues the record above it.
 * Record types (keys marked ? are optional, with the default shown):
 *   versao   numero                         version for Get_VersaoWebService (must be 2.x or more)
 *   site     nome                           SiteName for GetSiteInfo
 *   grupo    id nome ativo local?=nao       group (domain); ativo=nao refuses logins with result 7
 *   perfil   id postos                      profile (PerfilID) -> comma list of station ids
 *   usuario  grupo id login senha nome logon especial posto perfil validade(yyyy-MM-dd)
 *   posto    id nome online bandeira
 *   tanque   posto id no nome produto classe sigla geometria diametro comprimento capacidade
 *            volume temperatura venda  agua?=0 sonda?=ok tiposonda?=1 boiaprod?=normal
 *            boiaagua?=normal alarme?=nenhum descarga?=nao croma?=- direta?=nenhuma remota?=nenhuma
 *   sensor   id posto no local tipo(D/M/P/R) tanque mux estado(A/C/O/V) modelo?=universal
 *            ativo?=sim avalanche?=nao instalado?=sim
 *   descarga tanque dias hora duracao inicio bruto agua?=0 aguaentregue?=0
 * Booleans are sim/nao (true/false, yes/no also work). The data file beside this one explains the
 * tank words. Data is metric: litres, degrees C, metres (tank dimensions); levels are computed.
 *
 * HOW EACH ANSWER IS COMPUTED
 *  Get_VersaoWebService: versao.numero.
 *  GetSiteInfo: Endereco = 127.0.0.1:<listening port>, IPAddress = 127.0.0.1, SiteName = site.nome.
 *  validaLogin(username, passHash, postoID, nomeDominio): the group is the one named nomeDominio
 *    (case-insensitive); if nomeDominio is nil/empty (the app's Local mode) it is the group marked
 *    local=sim (or, if none is marked, the first group holding that login). result 1 = no such
 *    group, 7 = group not ativo, 3 = no such login in the group or passHash (case-insensitive) is
 *    not MD5 hex of UTF-8 (senha + login in upper case), 8 = today after validade, else 0.
 *    Usuarios carries the user's id/logon/nome/especial/posto/perfil for 0 and 8; zeros otherwise.
 *    postoID is ignored.
 *  Get_AllPostos(PerfilID, ConsultaCompleta): the profile's stations in its order (unknown
 *    profile: empty list). ConsultaCompleta is ignored (always complete).
 *  Get_TanquesByPostoID(PostoID, SistemaID): the station (PostoID, Posto, OnLine, BandeiraID) and
 *    its tanks. Derived fields: Agua = agua>0; Nivel/NivelAgua (cm) from the volume's fraction of
 *    the capacity (vertical: fraction x height; horizontal: cylinder-segment depth x diameter);
 *    Volume20Graus = volume x (1 - 0.001 x (temperatura - 20)); Status 1 if sonda=inoperante;
 *    StatusMedicao 1 if sonda=falha; StatusBoia* 1 normal, 2 naoencontrada, 3 virada (the app has
 *    no meaning for 0); AlarmeNivel 0-4 = nenhum LL L H HH; Descarga 0 nao, 1 sim, 2 estabilizando;
 *    Record1 / Record2 = this tank's sales over the last 30 days / the 30 days before;
 *    Suprimento = volume / (Record1/30) days; Estoque0..13 = a deterministic saw-tooth of daily
 *    stock (k days back) between 15% and 95% of capacity; NivelCromaID = deviation band 0-3
 *    (<=25, <=50, <=75, more). Lids: Instalada = not "nenhuma", Travamento 0 destravada /
 *    1 travada / 2 indefinida, Selo = (Travamento == 1), Bateria = bat, OpBateria = bat >= 3
 *    (codes 3-5 are the battery-only states: OK, BAIXA, ESGOTADA).
 *  Get_SensoresByPostoID(PostoID): the station's sensors; Tipo and Estado as char codes
 *    (Estado 65 A, 67 C, 79 O, 86 V; Tipo 68 D, 77 M, 80 P, 82 R).
 *  GetResumoAlertasDominio(PerfilID, EspecialUser): over the profile's stations (EspecialUser is
 *    ignored, since the app can only show stations Get_AllPostos gave it): PostosOffLine =
 *    stations off line; SensorLiqAnormal = stations with an active, installed sensor whose estado
 *    is not O; MuxInoperante, ConsoleInoperante, BombaFalha, PapsEmitidos always empty. One
 *    entry per tank, counting only lids that are installed and active (the only ones the tank
 *    view draws): TampasAbertas (aberta), TampasInoperantes (inoperante), TampasVioladas
 *    (violada), TampasOperandoBateria (bat >= 3); CromaIDAlteracao (CromaID present, active,
 *    operating, calibrated, with product, not calibrating or analysing, probe operating, deviation
 *    > 25, i.e. the gadget shows leve/moderada/grave); Descargas (descarga sim or estabilizando);
 *    TanquesComAgua (agua > 0); SondasInoperantes (sonda inoperante); SondasFalha (probe operating
 *    and sonda=falha or a float not normal).
 *  Get_Descargas(PostoID, TanqueID, nDescargas, SistemaID): the deliveries of that tank, or of all
 *    the station's tanks for TanqueID 0, newest first, at most nDescargas. DataInicio = today
 *    minus dias at hora, local time, as yyyy-MM-ddTHH:mm:ss; Volume20Entregue = bruto corrected
 *    to 20 C with the tank's temperature, rounded to a whole number; NivelInicio / NivelFim = the
 *    tank's level for inicio and inicio + bruto litres.
 *  queueComando(postoID, comando, tipoDevice, DeviceID, meio, userID, valorInt1): DeviceID is a
 *    TanqueID (the app sends Global.SelTanqueID, which holds GetTanqueID() of the tank on screen)
 *    of station postoID; tipoDevice TD = direct lid, TR = remote lid. "Lock" sets Travamento 1
 *    (and so Selo true), "Unlock" sets Travamento 0, in memory only (lost on restart). Answers
 *    false on success, true (failure) for an unknown station/tank/device/command or a lid not
 *    installed or not active. meio, userID (the app sends its PerfilID) and valorInt1 are ignored.
 *  getTotalVendasbyPostoID(PostoID, DataInicio, DataFim, SistemaID): per product (sigla) of the
 *    station's tanks, the sum over its tanks of daily sales over [DataInicio, DataFim), the end
 *    capped at now. A day's sales = venda x (0.8 .. 1.2, a hash of tank id and date); a partly
 *    covered day counts pro rata by time; a product that sold nothing in the period is left
 *    out. Dates: "MM/dd/yyyy" (midnight) or "MM/dd/yyyy HH:mm:ss" with 1-3 digit seconds (the
 *    app's "HH:mm:sss"), out-of-range fields rolling over like a lenient SimpleDateFormat; ISO
 *    yyyy-MM-dd[THH:mm:ss] also works. Venda20 = VendaBruta corrected to 20 C with the tank's
 *    temperature.
 *  SistemaID 2 (imperial) converts: litres -> US gallons (Capacidade, Volume, VolumeAgua,
 *    Volume20Graus, Record1/2, Estoque*, delivery and sales volumes), C -> F (Temperatura),
 *    cm -> in (Nivel, NivelAgua, NivelInicio, NivelFim). Diametro and Comprimento are metres in
 *    metric; the vertical tank view draws (Nivel / 100) / Comprimento, so in imperial they are sent
 *    in hundreds of inches (metres / 2.54) to keep that ratio right. Suprimento stays in days.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class MobileRemoteStandIn {

    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String SERVICE_PATH = "/MobileRemoteML/MobileRemote.asmx";
    static final String SITE_PATH = "/infosite.asmx";
    static final double LITRES_PER_GALLON = 3.785411784;

    /** One data record: its type and its key=value fields. */
    static class Rec {
        final String type;
        final Map<String, String> f = new LinkedHashMap<>();

        Rec(String type) { this.type = type; }

        String s(String key) {
            String v = f.get(key);
            if (v == null) throw new IllegalStateException(type + " " + f + ": missing " + key);
            return v;
        }
        String s(String key, String def) { return f.getOrDefault(key, def); }
        int i(String key) { return Integer.parseInt(s(key)); }
        double d(String key) { return Double.parseDouble(s(key)); }
        double d(String key, double def) { return f.containsKey(key) ? d(key) : def; }
        boolean b(String key, boolean def) {
            String v = s(key, def ? "sim" : "nao").toLowerCase(Locale.ROOT);
            return v.equals("sim") || v.equals("true") || v.equals("yes") || v.equals("s");
        }
    }

    /** A lid (tampa) as described by a tank's direta= / remota= words. */
    static class Lid {
        boolean instalada, ativa = true, aberta, alinhada = true, violada, operante = true;
        int trav = 1, bat = 0;

        Lid(String words) {
            instalada = !words.trim().equalsIgnoreCase("nenhuma") && !words.isBlank();
            for (String w : words.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                switch (w) {
                    case "ativa": ativa = true; break;
                    case "inativa": ativa = false; break;
                    case "aberta": aberta = true; break;
                    case "fechada": aberta = false; break;
                    case "desalinhada": alinhada = false; break;
                    case "violada": violada = true; break;
                    case "inoperante": operante = false; break;
                    case "destravada": trav = 0; break;
                    case "travada": trav = 1; break;
                    case "indefinida": trav = 2; break;
                    case "nenhuma": case "": break;
                    default:
                        if (!w.startsWith("bat=")) throw new IllegalStateException("unknown lid word: " + w);
                        bat = Integer.parseInt(w.substring(4));
                }
            }
            if (bat < 0 || bat > 5) throw new IllegalStateException("lid bat must be 0-5: " + words);
        }
        boolean watched() { return instalada && ativa; }
    }

    /** Thrown for a missing or malformed request parameter; answered with Erro=true. */
    static class BadRequest extends RuntimeException {
        BadRequest(String m) { super(m); }
    }

    /** Thrown for an unknown method; answered with a SOAP Fault. */
    static class Fault extends RuntimeException {
        Fault(String m) { super(m); }
    }

    static final List<Rec> data = new ArrayList<>();
    static int port;

    public static void main(String[] args) throws Exception {
        int wanted = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String source = System.getProperty("jdk.launcher.sourcefile");
        Path file = args.length > 1 ? Path.of(args[1])
                : source != null ? Path.of(source).toAbsolutePath().resolveSibling("MobileRemoteStandIn.txt")
                : Path.of("stubs/server/MobileRemoteStandIn.txt");
        load(file);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
        server.createContext("/", MobileRemoteStandIn::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        port = server.getAddress().getPort();
        server.start();
        System.out.println("listening on 127.0.0.1:" + port);
        System.out.flush();
        System.err.println("stand-in data: " + file.toAbsolutePath());
    }

    // ---------------------------------------------------------------- data file

    static void load(Path file) throws Exception {
        Rec last = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String body = line.trim();
            if (Character.isWhitespace(line.charAt(0)) && last != null) {
                fields(last, body);
                continue;
            }
            int sp = body.indexOf(' ');
            last = new Rec(sp < 0 ? body : body.substring(0, sp));
            fields(last, sp < 0 ? "" : body.substring(sp + 1));
            data.add(last);
        }
        for (Rec t : all("tanque")) {
            if (find("posto", t.i("posto")) == null) throw new IllegalStateException("tanque " + t.s("id") + ": no posto " + t.s("posto"));
            if (all("descarga").stream().noneMatch(d -> d.i("tanque") == t.i("id")))
                throw new IllegalStateException("tanque " + t.s("id") + " has no descarga (the tank view reads [0])");
        }
        if (one("versao") == null || one("site") == null) throw new IllegalStateException("versao and site are required");
        for (Rec t : all("tanque")) tanque(t, false); // fail now on a bad word or number, not on a request
        for (Rec d : all("descarga")) inicio(d);
        for (Rec x : all("sensor"))
            if (!"DMPR".contains(x.s("tipo").toUpperCase(Locale.ROOT)) || !"ACOV".contains(x.s("estado").toUpperCase(Locale.ROOT)) || x.s("tipo").length() != 1 || x.s("estado").length() != 1)
                throw new IllegalStateException("sensor " + x.s("id") + ": tipo must be D/M/P/R and estado A/C/O/V");
        for (Rec u : all("usuario")) LocalDate.parse(u.s("validade"));
    }

    static void fields(Rec r, String text) {
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) r.f.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT), part.substring(eq + 1).trim());
        }
    }

    static List<Rec> all(String type) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : data) if (r.type.equals(type)) out.add(r);
        return out;
    }

    static Rec one(String type) { List<Rec> l = all(type); return l.isEmpty() ? null : l.get(0); }

    static Rec find(String type, int id) {
        for (Rec r : all(type)) if (r.i("id") == id) return r;
        return null;
    }

    static List<Rec> where(String type, String key, int value) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : all(type)) if (r.i(key) == value) out.add(r);
        return out;
    }

    static List<Rec> postosOfPerfil(Integer perfilId) {
        List<Rec> out = new ArrayList<>();
        Rec perfil = perfilId == null ? null : find("perfil", perfilId);
        if (perfil == null) return out;
        for (String id : perfil.s("postos").split(",")) {
            Rec p = id.isBlank() ? null : find("posto", Integer.parseInt(id.trim()));
            if (p != null) out.add(p);
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP and SOAP

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String service = SERVICE_PATH.equalsIgnoreCase(path) ? "service" : SITE_PATH.equalsIgnoreCase(path) ? "site" : null;
            if (service == null) { plain(ex, 404, "not found: " + path); return; }
            if (!ex.getRequestMethod().equalsIgnoreCase("POST")) { plain(ex, 405, "POST a SOAP envelope here"); return; }
            byte[] request = ex.getRequestBody().readAllBytes();

            String envNs = SOAP11;
            String body;
            int status = 200;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setErrorHandler(new DefaultHandler()); // throw on errors instead of printing them
                Element env = db.parse(new ByteArrayInputStream(request)).getDocumentElement();
                if (!"Envelope".equals(env.getLocalName()) || !(SOAP11.equals(env.getNamespaceURI()) || SOAP12.equals(env.getNamespaceURI())))
                    throw new Fault("not a SOAP envelope");
                envNs = env.getNamespaceURI();
                Element soapBody = child(env, "Body");
                Element call = soapBody == null ? null : firstElement(soapBody);
                if (call == null) throw new Fault("empty SOAP Body");
                String method = call.getLocalName().trim();
                String ns = call.getNamespaceURI() != null ? call.getNamespaceURI()
                        : service.equals("site") ? "http://www.monitor.example/" : "http://tempuri.org/";
                Map<String, String> params = new HashMap<>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element e = (Element) n;
                        params.put(e.getLocalName().trim(), isNil(e) ? null : e.getTextContent().trim());
                    }
                }
                String result;
                try {
                    result = answer(service, method, params);
                } catch (BadRequest | NumberFormatException e) {
                    result = method.equals("queueComando") ? "true" : "<Erro>true</Erro>";
                }
                body = "<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>" + result
                        + "</" + method + "Result></" + method + "Response>";
            } catch (Exception e) {
                status = 500;
                body = fault(envNs, e instanceof Fault ? e.getMessage() : "bad request: " + e);
            }
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envNs
                    + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (SOAP12.equals(envNs) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
            ex.sendResponseHeaders(status, reply.length);
            ex.getResponseBody().write(reply);
        } catch (Exception e) {
            System.err.println("stand-in: " + e);
        }
    }

    static void plain(HttpExchange ex, int status, String text) throws Exception {
        byte[] b = (text + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    static String fault(String envNs, String message) {
        if (SOAP12.equals(envNs))
            return "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + esc(message) + "</soap:Text></soap:Reason></soap:Fault>";
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>";
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        return null;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    static boolean isNil(Element e) {
        for (int k = 0; k < e.getAttributes().getLength(); k++) {
            Node a = e.getAttributes().item(k);
            String name = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if ((name.equals("nil") || name.equals("null")) && (a.getNodeValue().trim().equals("true") || a.getNodeValue().trim().equals("1")))
                return true;
        }
        return false;
    }

    static Integer optInt(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.isEmpty() ? null : Integer.valueOf(v);
    }

    static int reqInt(Map<String, String> p, String name) {
        Integer v = optInt(p, name);
        if (v == null) throw new BadRequest("missing " + name);
        return v;
    }

    static Rec reqPosto(Map<String, String> p) {
        Rec posto = find("posto", reqInt(p, "PostoID"));
        if (posto == null) throw new BadRequest("unknown PostoID");
        return posto;
    }

    /** The content of the method's Result element. One call at a time, since queueComando changes the data. */
    static synchronized String answer(String service, String method, Map<String, String> p) throws Exception {
        if (service.equals("site")) {
            if (method.equals("GetSiteInfo")) return siteInfo();
            throw new Fault("unknown method on " + SITE_PATH + ": " + method);
        }
        switch (method) {
            case "Get_VersaoWebService":
                return "<Erro>false</Erro>" + el("VersaoWebService", one("versao").s("numero"));
            case "validaLogin": return validaLogin(p);
            case "Get_AllPostos": return allPostos(p);
            case "Get_TanquesByPostoID": return tanques(p);
            case "Get_SensoresByPostoID": return sensores(p);
            case "GetResumoAlertasDominio": return resumo(p);
            case "Get_Descargas": return descargas(p);
            case "queueComando": return queueComando(p);
            case "getTotalVendasbyPostoID": return vendas(p);
            default: throw new Fault("unknown method: " + method);
        }
    }

    // ---------------------------------------------------------------- methods

    static String siteInfo() {
        return el("Endereco", "127.0.0.1:" + port) + el("IPAddress", "127.0.0.1") + el("SiteName", one("site").s("nome"));
    }

    static String validaLogin(Map<String, String> p) throws Exception {
        String login = p.get("username") == null ? "" : p.get("username");
        String hash = p.get("passHash") == null ? "" : p.get("passHash");
        String dominio = p.get("nomeDominio");
        List<Rec> grupos = new ArrayList<>();
        for (Rec g : all("grupo")) {
            boolean match = dominio == null || dominio.isEmpty() ? g.b("local", false) : g.s("nome").equalsIgnoreCase(dominio);
            if (match) grupos.add(g);
        }
        if ((dominio == null || dominio.isEmpty()) && grupos.isEmpty()) grupos.addAll(all("grupo"));
        Rec grupo = grupos.isEmpty() ? null : grupos.get(0);
        Rec user = null;
        for (Rec g : grupos) {
            for (Rec u : all("usuario"))
                if (u.s("grupo").equalsIgnoreCase(g.s("nome")) && u.s("login").equalsIgnoreCase(login)) { user = u; grupo = g; break; }
            if (user != null) break;
        }
        int result;
        if (grupo == null) result = 1;
        else if (!grupo.b("ativo", true)) result = 7;
        else if (user == null || !md5(user.s("senha") + user.s("login").toUpperCase(Locale.ROOT)).equalsIgnoreCase(hash)) result = 3;
        else if (LocalDate.now().isAfter(LocalDate.parse(user.s("validade")))) result = 8;
        else result = 0;

        StringBuilder sb = new StringBuilder("<Erro>false</Erro><Usuarios>");
        boolean known = result == 0 || result == 8;
        sb.append(el("userID", known ? user.s("id") : "0"));
        sb.append(el("dominioID", grupo == null ? "0" : grupo.s("id")));
        if (known) sb.append(el("nome", user.s("nome")));
        sb.append(el("logonID", known ? user.s("logon") : "0"));
        sb.append(el("result", result));
        sb.append(el("especial", known ? user.s("especial") : "0"));
        sb.append(el("postoID", known ? user.s("posto") : "0"));
        sb.append(el("PerfilID", known ? user.s("perfil") : "0"));
        return sb.append("</Usuarios>").toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static String allPostos(Map<String, String> p) {
        List<Rec> postos = postosOfPerfil(reqInt(p, "PerfilID"));
        StringBuilder sb = new StringBuilder();
        for (Rec posto : postos) sb.append("<strcPostos>").append(postoFields(posto)).append("</strcPostos>");
        return "<Erro>false</Erro>" + list("Postos", sb);
    }

    static String postoFields(Rec posto) {
        return el("PostoID", posto.s("id")) + el("Posto", posto.s("nome")) + el("OnLine", posto.b("online", true))
                + el("BandeiraID", posto.s("bandeira"));
    }

    static String tanques(Map<String, String> p) {
        Rec posto = reqPosto(p);
        boolean imp = Integer.valueOf(2).equals(optInt(p, "SistemaID"));
        StringBuilder sb = new StringBuilder();
        for (Rec t : where("tanque", "posto", posto.i("id"))) sb.append("<strcTanques>").append(tanque(t, imp)).append("</strcTanques>");
        return "<Erro>false</Erro><Posto>" + postoFields(posto) + "</Posto>" + list("Tanques", sb);
    }

    static String tanque(Rec t, boolean imp) {
        double volume = t.d("volume"), agua = t.d("agua", 0), temp = t.d("temperatura");
        String sonda = t.s("sonda", "ok");
        LocalDateTime now = LocalDateTime.now();
        double record1 = sales(t, now.minusDays(30), now), record2 = sales(t, now.minusDays(60), now.minusDays(30));
        StringBuilder sb = new StringBuilder();
        sb.append(el("TanqueID", t.s("id"))).append(el("NoTanque", t.s("no"))).append(el("NomeTanque", t.s("nome")));
        sb.append(el("Capacidade", num(vol(t.d("capacidade"), imp)))).append(el("Volume", num(vol(volume, imp))));
        sb.append(el("VolumeAgua", num(vol(agua, imp)))).append(el("Temperatura", num(imp ? temp * 9 / 5 + 32 : temp)));
        sb.append(el("Volume20Graus", num(vol(to20(volume, temp), imp))));
        sb.append(el("Nivel", num(len(level(t, volume), imp)))).append(el("NivelAgua", num(len(level(t, agua), imp))));
        sb.append(el("Descarga", code(t.s("descarga", "nao"), "nao", "sim", "estabilizando")));
        sb.append(el("Agua", agua > 0 ? 1 : 0)).append(el("Status", sonda.equals("inoperante") ? 1 : 0));
        sb.append(el("ProbeAtivo", true)).append(el("StatusMedicao", sonda.equals("falha") ? 1 : 0));
        sb.append(el("StatusBoiaProduto", boia(t, "boiaprod"))).append(el("StatusBoiaAgua", boia(t, "boiaagua")));
        sb.append(el("AlarmeNivel", code(t.s("alarme", "nenhum").toUpperCase(Locale.ROOT), "NENHUM", "LL", "L", "H", "HH")));
        sb.append(el("Diametro", num(imp ? t.d("diametro") / 2.54 : t.d("diametro"))));
        sb.append(el("Comprimento", num(imp ? t.d("comprimento") / 2.54 : t.d("comprimento"))));
        sb.append(el("TipoGeometria", t.s("geometria"))).append(el("tipoSonda", t.s("tiposonda", "1")));
        sb.append(el("Produto", t.s("produto"))).append(el("Classe", t.s("classe"))).append(el("Sigla", t.s("sigla")));
        String[] croma = t.s("croma", "-").toLowerCase(Locale.ROOT).split("\\s+");
        boolean present = !croma[0].equals("-");
        List<String> w = Arrays.asList(croma);
        if (!CROMA_WORDS.containsAll(w.subList(1, w.size()))) throw new IllegalStateException("unknown croma word in " + w);
        int desvio = present ? Integer.parseInt(croma[0]) : 0;
        sb.append(el("NivelCromaID", present ? (desvio <= 25 ? 0 : desvio <= 50 ? 1 : desvio <= 75 ? 2 : 3) : 0));
        sb.append(el("DesvioCromaID", desvio));
        sb.append(el("cromaIDAtivo", present && !w.contains("inativo"))).append(el("cromaIDOperante", present && !w.contains("inoperante")));
        sb.append(el("cromaIDAusente", !present)).append(el("cromaIDSemProduto", w.contains("semproduto")));
        sb.append(el("cromaIDCalibrando", w.contains("calibrando"))).append(el("cromaIDAnalisando", w.contains("analisando")));
        sb.append(el("cromaIDAjustedeGanho", w.contains("ajusteganho")));
        sb.append(el("Record1", num(vol(record1, imp)))).append(el("Record2", num(vol(record2, imp))));
        double cap = t.d("capacidade"), low = 0.15 * cap, span = 0.8 * cap, perDay = record1 / 30;
        for (int k = 0; k < 14; k++) {
            double stock = low + (((volume - low + perDay * k) % span) + span) % span;
            sb.append(el("Estoque" + k, Math.round(vol(stock, imp))));
        }
        sb.append(el("Suprimento", perDay > 0 ? num(Math.round(volume / perDay * 10) / 10.0) : "0"));
        sb.append(lid("Direta", new Lid(t.s("direta", "nenhuma")))).append(lid("Remota", new Lid(t.s("remota", "nenhuma"))));
        return sb.toString();
    }

    static final Set<String> CROMA_WORDS = Set.of("inativo", "inoperante", "semproduto", "calibrando", "analisando", "ajusteganho");

    static String lid(String prefix, Lid l) {
        boolean i = l.instalada;
        return el(prefix + "Aberta", i && l.aberta) + el(prefix + "Alinhada", i && l.alinhada) + el(prefix + "Ativa", i && l.ativa)
                + el(prefix + "Bateria", i ? l.bat : 0) + el(prefix + "OpBateria", i && l.bat >= 3)
                + el(prefix + "Operante", i && l.operante) + el(prefix + "Selo", i && l.trav == 1)
                + el(prefix + "Travamento", i ? l.trav : 0) + el(prefix + "Instalada", i) + el(prefix + "Violada", i && l.violada);
    }

    static int boia(Rec t, String key) {
        return code(t.s(key, "normal"), "", "normal", "naoencontrada", "virada");
    }

    static int code(String value, String... words) {
        for (int k = 0; k < words.length; k++) if (words[k].equalsIgnoreCase(value)) return k;
        throw new IllegalStateException("unknown value " + value + " (one of " + Arrays.toString(words) + ")");
    }

    /** Level in cm for a volume of this tank (vertical: share of the height; horizontal: cylinder segment). */
    static double level(Rec t, double litres) {
        double f = Math.max(0, Math.min(1, litres / t.d("capacidade")));
        if (t.i("geometria") == 2) return f * t.d("comprimento") * 100;
        double lo = 0, hi = 1;
        for (int k = 0; k < 50; k++) {
            double x = (lo + hi) / 2, theta = 2 * Math.acos(1 - 2 * x);
            if ((theta - Math.sin(theta)) / (2 * Math.PI) < f) lo = x; else hi = x;
        }
        return lo * t.d("diametro") * 100;
    }

    static double to20(double litres, double celsius) { return litres * (1 - 0.001 * (celsius - 20)); }
    static double vol(double litres, boolean imp) { return imp ? litres / LITRES_PER_GALLON : litres; }
    static double len(double cm, boolean imp) { return imp ? cm / 2.54 : cm; }

    static String sensores(Map<String, String> p) {
        Rec posto = reqPosto(p);
        StringBuilder sb = new StringBuilder();
        for (Rec s : where("sensor", "posto", posto.i("id"))) {
            sb.append("<strcSensores>").append(el("SensorID", s.s("id"))).append(el("PostoID", s.s("posto")));
            sb.append(el("NoSensor", s.s("no"))).append(el("Localizacao", s.s("local")));
            sb.append(el("Tipo", (int) s.s("tipo").toUpperCase(Locale.ROOT).charAt(0))).append(el("NoTanque", s.s("tanque")));
            sb.append(el("Ativo", s.b("ativo", true))).append(el("Modelo", s.s("modelo", "universal").equalsIgnoreCase("inteligente")));
            sb.append(el("NoMux", s.s("mux"))).append(el("Estado", (int) s.s("estado").toUpperCase(Locale.ROOT).charAt(0)));
            sb.append(el("Avalanche", s.b("avalanche", false))).append(el("Instalado", s.b("instalado", true)));
            sb.append("</strcSensores>");
        }
        return "<Erro>false</Erro>" + list("Sensores", sb);
    }

    static String resumo(Map<String, String> p) {
        List<Rec> postos = postosOfPerfil(reqInt(p, "PerfilID"));
        List<Integer> offline = new ArrayList<>(), sensores = new ArrayList<>();
        String[] groups = {"TampasAbertas", "TampasInoperantes", "TampasVioladas", "TampasOperandoBateria",
                "SondasFalha", "SondasInoperantes", "CromaIDAlteracao", "Descargas", "TanquesComAgua"};
        Map<String, StringBuilder> tanks = new LinkedHashMap<>();
        for (String g : groups) tanks.put(g, new StringBuilder());
        for (Rec posto : postos) {
            int id = posto.i("id");
            if (!posto.b("online", true)) offline.add(id);
            for (Rec s : where("sensor", "posto", id)) {
                if (s.b("ativo", true) && s.b("instalado", true) && !s.s("estado").equalsIgnoreCase("O")) { sensores.add(id); break; }
            }
            for (Rec t : where("tanque", "posto", id)) {
                Lid d = new Lid(t.s("direta", "nenhuma")), r = new Lid(t.s("remota", "nenhuma"));
                String sonda = t.s("sonda", "ok");
                List<String> croma = Arrays.asList(t.s("croma", "-").toLowerCase(Locale.ROOT).split("\\s+"));
                boolean cromaAlterado = !croma.get(0).equals("-") && Integer.parseInt(croma.get(0)) > 25 && !sonda.equals("inoperante")
                        && croma.stream().noneMatch(CROMA_WORDS::contains);
                boolean[] hit = {
                        d.watched() && d.aberta || r.watched() && r.aberta,
                        d.watched() && !d.operante || r.watched() && !r.operante,
                        d.watched() && d.violada || r.watched() && r.violada,
                        d.watched() && d.bat >= 3 || r.watched() && r.bat >= 3,
                        !sonda.equals("inoperante") && (sonda.equals("falha") || boia(t, "boiaprod") != 1 || boia(t, "boiaagua") != 1),
                        sonda.equals("inoperante"),
                        cromaAlterado,
                        !t.s("descarga", "nao").equalsIgnoreCase("nao"),
                        t.d("agua", 0) > 0};
                String item = "<strcAlertaTanque>" + el("PostoID", id) + el("TanqueID", t.s("id")) + el("NoTanque", t.s("no")) + "</strcAlertaTanque>";
                for (int k = 0; k < groups.length; k++) if (hit[k]) tanks.get(groups[k]).append(item);
            }
        }
        StringBuilder sb = new StringBuilder("<Erro>false</Erro><Resumo>");
        sb.append(postoGroup("PostosOffLine", offline)).append(postoGroup("MuxInoperante", List.of()));
        sb.append(postoGroup("ConsoleInoperante", List.of())).append(postoGroup("SensorLiqAnormal", sensores));
        sb.append(postoGroup("BombaFalha", List.of())).append(postoGroup("PapsEmitidos", List.of()));
        for (String g : groups) sb.append(list(g, tanks.get(g)));
        return sb.append("</Resumo>").toString();
    }

    static String postoGroup(String name, List<Integer> ids) {
        StringBuilder items = new StringBuilder();
        for (int id : ids) items.append(el("int", id));
        return "<" + name + ">" + el("length", ids.size()) + list("PostoID", items) + "</" + name + ">";
    }

    static String descargas(Map<String, String> p) {
        Rec posto = reqPosto(p);
        int tanqueId = reqInt(p, "TanqueID"), n = reqInt(p, "nDescargas");
        boolean imp = Integer.valueOf(2).equals(optInt(p, "SistemaID"));
        Map<Integer, Rec> tanks = new HashMap<>();
        for (Rec t : where("tanque", "posto", posto.i("id"))) if (tanqueId == 0 || t.i("id") == tanqueId) tanks.put(t.i("id"), t);
        if (tanks.isEmpty()) throw new BadRequest("unknown TanqueID");
        List<Rec> list = new ArrayList<>();
        for (Rec d : all("descarga")) if (tanks.containsKey(d.i("tanque"))) list.add(d);
        list.sort(Comparator.comparing(MobileRemoteStandIn::inicio).reversed());
        StringBuilder sb = new StringBuilder();
        for (Rec d : list.subList(0, Math.max(0, Math.min(n, list.size())))) {
            Rec t = tanks.get(d.i("tanque"));
            double inicio = d.d("inicio"), bruto = d.d("bruto");
            sb.append("<strcDescarga>").append(el("DataInicio", inicio(d).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))));
            sb.append(el("Duracao", d.s("duracao"))).append(el("Produto", t.s("produto"))).append(el("NoTanque", t.s("no")));
            sb.append(el("Volume20Entregue", Math.round(vol(to20(bruto, t.d("temperatura")), imp))));
            sb.append(el("VolumeBrutoEntregue", num(vol(bruto, imp))));
            sb.append(el("NivelInicio", num(len(level(t, inicio), imp)))).append(el("NivelFim", num(len(level(t, inicio + bruto), imp))));
            sb.append(el("VolumeAguaInicio", num(vol(d.d("agua", 0), imp)))).append(el("VolumeAguaEntregue", num(vol(d.d("aguaentregue", 0), imp))));
            sb.append("</strcDescarga>");
        }
        return "<Erro>false</Erro>" + list("Descargas", sb);
    }

    static LocalDateTime inicio(Rec descarga) {
        return LocalDate.now().minusDays(descarga.i("dias")).atTime(LocalTime.parse(descarga.s("hora")));
    }

    static String queueComando(Map<String, String> p) {
        Rec posto = find("posto", reqInt(p, "postoID"));
        Rec tank = null;
        if (posto != null) for (Rec t : where("tanque", "posto", posto.i("id"))) if (t.i("id") == reqInt(p, "DeviceID")) tank = t;
        String device = p.get("tipoDevice") == null ? "" : p.get("tipoDevice").toUpperCase(Locale.ROOT);
        String key = device.equals("TD") ? "direta" : device.equals("TR") ? "remota" : null;
        String comando = p.get("comando") == null ? "" : p.get("comando");
        int trav = comando.equalsIgnoreCase("Lock") ? 1 : comando.equalsIgnoreCase("Unlock") ? 0 : -1;
        if (tank == null || key == null || trav < 0 || !new Lid(tank.s(key, "nenhuma")).watched()) return "true";
        String words = tank.s(key).replaceAll("(?i)\\b(des)?travada\\b|\\bindefinida\\b", " ").trim().replaceAll("\\s+", " ");
        tank.f.put(key, words + (trav == 1 ? " travada" : " destravada"));
        return "false";
    }

    static String vendas(Map<String, String> p) {
        Rec posto = reqPosto(p);
        LocalDateTime from = parseDate(p.get("DataInicio")), to = parseDate(p.get("DataFim"));
        boolean imp = Integer.valueOf(2).equals(optInt(p, "SistemaID"));
        Map<String, double[]> totals = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Rec t : where("tanque", "posto", posto.i("id"))) {
            double bruta = sales(t, from, to);
            double[] sum = totals.computeIfAbsent(t.s("sigla"), k -> new double[2]);
            sum[0] += bruta;
            sum[1] += to20(bruta, t.d("temperatura"));
            names.putIfAbsent(t.s("sigla"), t.s("produto"));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, double[]> e : totals.entrySet()) {
            if (e.getValue()[0] <= 0) continue; // a product with no sales in the period has no row
            sb.append("<strcVendas>").append(el("Produto", names.get(e.getKey()))).append(el("Sigla", e.getKey()));
            sb.append(el("VendaBruta", num(vol(e.getValue()[0], imp)))).append(el("Venda20", num(vol(e.getValue()[1], imp))));
            sb.append("</strcVendas>");
        }
        return "<Erro>false</Erro>" + list("Vendas", sb);
    }

    /** Litres this tank sold over [from, to), the end capped at now; partial days pro rata. */
    static double sales(Rec t, LocalDateTime from, LocalDateTime to) {
        LocalDateTime now = LocalDateTime.now();
        if (to.isAfter(now)) to = now;
        double sum = 0;
        for (LocalDate day = from.toLocalDate(); day.atStartOfDay().isBefore(to); day = day.plusDays(1)) {
            LocalDateTime start = day.atStartOfDay().isAfter(from) ? day.atStartOfDay() : from;
            LocalDateTime end = day.plusDays(1).atStartOfDay().isBefore(to) ? day.plusDays(1).atStartOfDay() : to;
            if (end.isAfter(start)) sum += daily(t, day) * Duration.between(start, end).getSeconds() / 86400.0;
        }
        return sum;
    }

    /** One day's sales of a tank: venda scaled by 0.8 .. 1.2, fixed for that tank and date. */
    static double daily(Rec t, LocalDate day) {
        long h = (t.i("id") * 1_000_003L + day.toEpochDay()) * 0x9E3779B97F4A7C15L;
        return t.d("venda") * (0.8 + 0.4 * ((h >>> 40) & 0xFFFF) / 65535.0);
    }

    static final Pattern US_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,3}))?)?");

    static LocalDateTime parseDate(String text) {
        if (text == null) throw new BadRequest("missing date");
        Matcher m = US_DATE.matcher(text.trim());
        try {
            if (!m.matches()) return text.contains("T") ? LocalDateTime.parse(text.trim()) : LocalDate.parse(text.trim()).atStartOfDay();
        } catch (Exception e) {
            throw new BadRequest("bad date " + text);
        }
        return LocalDate.of(Integer.parseInt(m.group(3)), 1, 1).atStartOfDay()
                .plusMonths(Integer.parseInt(m.group(1)) - 1).plusDays(Integer.parseInt(m.group(2)) - 1)
                .plusHours(m.group(4) == null ? 0 : Integer.parseInt(m.group(4)))
                .plusMinutes(m.group(5) == null ? 0 : Integer.parseInt(m.group(5)))
                .plusSeconds(m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    // ---------------------------------------------------------------- XML writing

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    /** A list element whose content is already XML; empty as <name/>. */
    static String list(String name, CharSequence items) {
        return items.length() == 0 ? "<" + name + "/>" : "<" + name + ">" + items + "</" + name + ">";
    }

    static String num(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.signum() == 0 ? "0" : b.toPlainString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
