/*
 * A stand-in for the restaurant back-end HTTP server that the waiter app (tr.com.torratra.bistro)
 * talks to, for development and tests on this machine. It follows the contract in the shared
 * SERVER.md: the 25 JSON endpoints the app calls, served from real in-memory state that is seeded
 * from stubs/seed.json at every start and never persisted.
 *
 * Run:   as the README's "Stand-ins (stubs/)" section shows: bistro.stub.BackendServer PORT [SEED_PATH]
 *        (listens on 127.0.0.1 only; SEED_PATH defaults to stubs/seed.json in the working directory)
 * Tests: BackendServer s = BackendServer.start(0, "stubs/seed.json"); ... s.port() ... s.stop();
 */
package bistro.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class BackendServer {

    /** The user permission flags of the /GirisYap reply, in the order the client reads them. */
    static final String[] FLAGS = {"Yetkili", "Satis", "SatisIptal", "UrunIptal", "Alis", "AlisIptal", "Iade",
        "IadeIptal", "Tahsilat", "TahsilatIptal", "Gider", "GiderIptal", "NegatifSatis", "FiyataMudahale", "Indirim",
        "Ikram", "TekrarYazdir", "SeriOkuma", "Kurye", "AdisyonOtoLogout", "KullaniciKaydi", "RaporGorebilme",
        "OncekiRaporlar", "OncekiHesabiAcabilme", "MasaAktar", "MasaKilitAc", "MasaBol", "AdisyonYazdir"};

    /**
     * Every key each catalogue reply row carries, with its value when the seed row omits it, so that no
     * row ever lacks a key the client requires or holds null. Seed values replace these in place.
     */
    static final Map<String, JsonObject> DEFAULTS = Map.of(
        "ProgramParametreleri", json("{AdsYarimBirimKodu:'', AdsBucukBirimKodu:'', AdsDubleBirimKodu:'',"
            + " AdsYarimFiyatOrani:0.5, AdsBucukFiyatOrani:1.5, AdsDubleFiyatOrani:2, AdisyonFiyatOndalik:2,"
            + " AdisyonMiktarOndalik:2, EnCokSatanlarGoster:false, AdisyonTumMasalar:false,"
            + " PersonelSinirlamasi:false, SonEklenenEnUstte:false}"),
        "Lokasyonlar", json("{Kodu:'', Adi:''}"),
        "Kategoriler", json("{ID:0, SiraNo:0, Aktif:true, Terminal:true, KategoriKodu:'', KategoriAdi:'',"
            + " UstKategoriKodu:'', ArkaPlan:-1, Resim:'', YaziciAdi:'', DepoKodu:''}"),
        "Urunler", json("{StokKodu:'', StokAdi:'', Barkod:'', KategoriKodu:'', BirimKodu:'AD', FiyatBirimKodu:'AD',"
            + " Fiyat:0, SatisKdv:10, Tipi:{Value:'STOK'}, FiyatGirilecek:false, EnCokSatanlar:false,"
            + " SatisDurdur:false, Aktif:true, HizliSatis:true, Terminal:true, SiraNo:0}"),
        "StokAciklamalari", json("{ID:0, Tipi:'', StokKodu:'', KategoriKodu:'', Aciklama:'', BilesenStokKodu:'',"
            + " BilesenBirimKodu:'', BilesenMiktar:0, BilesenFiyat:0, KdvOrani:0, Sira:0, SiraNo:0}"),
        "StokGruplari", json("{ID:0, GrupStokKodu:'', StokKodu:'', KisaAdi:'', Oznitelik:'', Sira:0}"),
        "OdemeTipleri", json("{ID:0, Sira:0, Kodu:'', Adi:'', Aktif:true, YazarKasa:false, PerakendeSatis:true,"
            + " IndirimOrani:0, EntegrasyonKodu:'', KasaKodu:'', CihazAdi:'', YazarKasaOdemeTipi:'',"
            + " KasaBagliMi:false, YazarKasaKrediNo:0, Resim:''}"),
        "Cariler", json("{ID:0, CariKodu:'', Barkod:'', Tipi:'', Unvan:'', Unvan2:'', VergiDairesi:'', VergiNo:'',"
            + " TCKimlikNo:'', Adres:'', Telefon:'', Faks:'', CepTelefon:'', Il:'', Ilce:'', Ulke:'',"
            + " PostaKodu:'', EFatura:false}"));

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter OPENED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern UUID_TEXT =
        Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    private static final String STALE = "Masa başka bir cihazda güncellenmiş. Lütfen masayı kapatıp yeniden açın.";

    // ---- state records ----

    /** A table: fixed admin data plus its live state (SERVER.md §3.1). */
    static final class Table {
        final String kodu, adi, lokasyon, cari;
        int durum, sonFisNo, kuver;
        String alias = "", personel = "", cihaz = "";
        long acilis; // epoch ms, 0 = not open

        Table(String kodu, String adi, String lokasyon, String cari) {
            this.kodu = kodu; this.adi = adi; this.lokasyon = lokasyon; this.cari = cari;
        }
    }

    /** A bill, keyed by (masa, fisNo); closed bills are kept. */
    static final class Bill {
        String masa;
        int fisNo;
        boolean open = true;
        final long opened;
        int printCount;
        final List<Line> lines = new ArrayList<>();
        final Map<String, Payment> payments = new LinkedHashMap<>();

        Bill(String masa, int fisNo, long opened) { this.masa = masa; this.fisNo = fisNo; this.opened = opened; }

        Line line(int id) { return lines.stream().filter(l -> l.id == id).findFirst().orElse(null); }
    }

    /** A bill line; anaSatirId is the main line's ID on a modifier, else 0. */
    static final class Line {
        int id, aciklamaId, anaSatirId;
        String stokKodu = "", stokAdi = "", birim = "", aciklama = "", hareket = "", satirTipi = "", personel = "";
        double miktar, fiyat, kdv;
        boolean ucretsiz;
        long tarih;

        Line copy(int newId) {
            Line c = new Line();
            c.id = newId; c.aciklamaId = aciklamaId; c.anaSatirId = anaSatirId; c.stokKodu = stokKodu;
            c.stokAdi = stokAdi; c.birim = birim; c.aciklama = aciklama; c.hareket = hareket;
            c.satirTipi = satirTipi; c.personel = personel; c.miktar = miktar; c.fiyat = fiyat; c.kdv = kdv;
            c.ucretsiz = ucretsiz; c.tarih = tarih;
            return c;
        }
    }

    record Payment(String id, String odemeTipi, String kodu, double alacak, double borc, JsonArray detay) {}

    record Session(String user) {}

    // ---- fields ----

    private final HttpServer http;
    private final ServerSocket front;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();
    private volatile boolean log;
    private final MqttClient broker;   // null when no broker runs on this machine

    private JsonObject company, programParams;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // lower-case code -> seed row
    private final Map<String, JsonArray> catalogue = new HashMap<>();      // reply name -> rows
    private final Map<String, JsonObject> products = new HashMap<>();      // StokKodu -> row
    private final Map<Integer, JsonObject> notes = new HashMap<>();        // note ID -> row
    private final Map<String, Table> tables = new LinkedHashMap<>();       // in display order
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int nextLineId = 1;

    // ---- life cycle ----

    private BackendServer(int port, Path seed) throws IOException {
        load(seed);
        routes();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        front = new ServerSocket(port, 50, loopback);
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        } catch (IOException e) {
            front.close();
            throw e;
        }
        http.createContext("/", this::exchange);
        http.start();
        broker = connectBroker();
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    if (!front.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with state loaded from the seed file. */
    public static BackendServer start(int port, String seedPath) {
        try {
            return new BackendServer(port, Path.of(seedPath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return front.getLocalPort(); }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        http.stop(0);
        try {
            if (broker != null) broker.disconnect();
        } catch (MqttException ignored) {
            // closing anyway
        }
    }

    public static void main(String[] args) {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: BackendServer PORT [SEED_PATH]   (default seed: stubs/seed.json)");
            System.exit(2);
        }
        BackendServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/seed.json");
        s.log = true;
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + s.port());
    }

    // ---- read access for tests ----

    /** The table's current row as /Masalar serves it, or null for an unknown table. */
    public synchronized JsonObject table(String kodu) {
        Table t = tables.get(kodu);
        return t == null ? null : tableJson(t);
    }

    /** The lines of bill (masaKodu, fisNo) as /AdisyonDetay serves them, plus SatirTipi, AciklamaID, AnaSatirID, PersonelKodu. */
    public synchronized JsonArray billLines(String masaKodu, int fisNo) { return linesJson(findBill(masaKodu, fisNo)); }

    /** The payments of bill (masaKodu, fisNo) as /OdemeListesi serves them (its data array). */
    public synchronized JsonArray payments(String masaKodu, int fisNo) { return paymentsJson(findBill(masaKodu, fisNo)); }

    /** Bill (masaKodu, fisNo): Acik, YazdirmaSayisi, Toplam, Odenen; null when there is no such bill. */
    public synchronized JsonObject bill(String masaKodu, int fisNo) {
        Bill b = findBill(masaKodu, fisNo);
        return b == null ? null : obj("MasaKodu", b.masa, "FisNo", b.fisNo, "Acik", b.open,
            "YazdirmaSayisi", b.printCount, "Toplam", total(b), "Odenen", paid(b));
    }

    // ---- transport ----

    /*
     * The JDK HttpServer reads a request target "//Name" (a WSUrl ending in "/") as a host name with an
     * empty path and answers 404 before any handler runs. So clients talk to the front socket: it collapses
     * the leading slashes of the request line, adds "Connection: close" so that each request comes on a
     * connection of its own, and passes the bytes both ways to the HttpServer on a private loopback port.
     */
    private void relay(Socket client) {
        try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
                if (line.size() > 65_536) return;
                line.write(c);
            }
            String first = line.toString(StandardCharsets.ISO_8859_1).strip().replaceFirst("^(\\S+ )/+", "$1/");
            if (first.isEmpty()) return;
            OutputStream up = inner.getOutputStream();
            up.write((first + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(up);
                    inner.shutdownOutput();
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        t.start();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            int status = 200;
            JsonElement reply;
            synchronized (this) {
                Function<JsonObject, JsonElement> endpoint = routes.get(name);
                if (endpoint == null) {
                    status = 404;
                    reply = obj("Success", false, "Message", "Bilinmeyen servis: /" + name);
                } else {
                    try {
                        reply = endpoint.apply(request(body));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 500;
                        reply = obj("Success", false, "Message", "Sunucu hatası: " + e);
                    }
                }
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            if (log) System.out.println(ex.getRequestMethod() + " /" + name + " -> " + status + " " + out.length + " B");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Connection", "close"); // see relay()
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** The request body as a JSON object; anything else (empty, not JSON, an array, ...) is {}. */
    private static JsonObject request(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private void routes() {
        JsonPrimitive yes = new JsonPrimitive(true);
        routes.put("BaglantiTesti", r -> yes);
        routes.put("GirisYap", this::login);
        routes.put("ProgramParametreleri", r -> programParams.deepCopy());
        routes.put("Kategoriler", r -> catalogue.get("Kategoriler").deepCopy());
        routes.put("Urunler", r -> filter("Urunler", "KategoriKodu", str(r, "KategoriKodu")));
        routes.put("StokAciklamalari", r -> filter("StokAciklamalari", "StokKodu", str(r, "StokKodu")));
        routes.put("StokGruplari", r -> catalogue.get("StokGruplari").deepCopy());
        routes.put("OdemeTipleri", r -> catalogue.get("OdemeTipleri").deepCopy());
        routes.put("Cariler", r -> catalogue.get("Cariler").deepCopy());
        routes.put("Lokasyonlar", r -> catalogue.get("Lokasyonlar").deepCopy());
        routes.put("Masalar", this::tablesReply);
        routes.put("AdisyonKaydetV2", this::saveOrder);
        routes.put("AdisyonDetay", r -> linesJson(billOf(r, "MasaKodu", "FisNo")));
        routes.put("AdisyonToplam", r -> {
            Bill b = billOf(r, "MasaKodu", "FisNo");
            return num(b == null ? 0 : total(b));
        });
        routes.put("AdisyonKuver", this::covers);
        routes.put("AdisyonMasaDurumuGuncelle", this::setStatus);
        routes.put("AdisyonYazdir", this::print);
        routes.put("MarsGonder", this::fire);
        routes.put("AdisyonUrunIkram", r -> giftOrCancel(r, true));
        routes.put("AdisyonUrunIptal", r -> giftOrCancel(r, false));
        routes.put("MasaAdiDegistir", this::rename);
        routes.put("MasaAktar", this::transfer);
        routes.put("OdemeKaydet", this::savePayments);
        routes.put("OdemeListesi", r -> obj("data", paymentsJson(billOf(r, "MasaKodu", "FisNo"))));
        routes.put("PavoOdemeKaydet", this::saveTerminalPayments);
    }

    // ---- 2.2 login ----

    private JsonElement login(JsonObject r) {
        String code = str(r, "KullaniciKodu"), firm = str(r, "FirmaKodu"), branch = str(r, "SubeKodu");
        JsonObject u = users.get(code.toLowerCase(Locale.ROOT));
        boolean ok = u != null && !code.isEmpty() && str(u, "Sifre").equals(str(r, "Sifre"))
            && (firm.isEmpty() || firm.equals(str(company, "FirmaKodu")))
            && (branch.isEmpty() || branch.equals(str(company, "SubeKodu")));
        if (!ok) return obj("KullaniciKodu", "", "Aktif", false, "SessionID", "");
        String userCode = str(u, "KullaniciKodu");
        if (!bool(u, "Aktif")) return obj("KullaniciKodu", userCode, "Aktif", false, "SessionID", "");

        String sid = UUID.randomUUID().toString();
        sessions.put(sid, new Session(userCode));
        JsonObject flags = u.has("Parametreler") && u.get("Parametreler").isJsonObject()
            ? u.getAsJsonObject("Parametreler") : new JsonObject();
        JsonObject params = obj("KullaniciKodu", userCode);
        for (String f : FLAGS) params.addProperty(f, bool(flags, f));
        params.add("MaksimumIndirimOrani", num(number(flags, "MaksimumIndirimOrani", 0)));
        return obj("KullaniciKodu", userCode, "Adi", str(u, "Adi"), "DepoKodu", str(u, "DepoKodu"),
            "FirmaKodu", str(company, "FirmaKodu"), "Aktif", true, "SessionID", sid, "Parametreler", params,
            "Firma", obj("FirmaKodu", str(company, "FirmaKodu"), "Adi", str(company, "Adi"),
                "DovizTipi", str(company, "DovizTipi")));
    }

    private String tokenUser(JsonObject r) {
        Session s = sessions.get(str(r, "Token"));
        return s == null ? "" : s.user();
    }

    private JsonArray filter(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.get(list)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) out.add(e.deepCopy());
        }
        return out;
    }

    // ---- 2.11 tables ----

    private JsonElement tablesReply(JsonObject r) {
        String loc = str(r, "LokasyonKodu");
        JsonArray out = new JsonArray();
        for (Table t : tables.values()) if (loc.isEmpty() || loc.equals(t.lokasyon)) out.add(tableJson(t));
        return out;
    }

    private JsonObject tableJson(Table t) {
        Bill b = openBill(t);
        return obj("Kodu", t.kodu, "Adi", t.adi, "Alias", t.alias, "LokasyonKodu", t.lokasyon, "CariKodu", t.cari,
            "PersonelKodu", t.personel, "KullananCihazID", t.cihaz, "Durum", t.durum, "SonFisNo", t.sonFisNo,
            "Kuver", t.kuver, "HesapTutar", b == null ? 0.0 : total(b),
            "AcilisTarihi", t.acilis == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(t.acilis),
                ZoneId.systemDefault()).format(OPENED));
    }

    /** The MQTT broker on this machine (SERVER.md: the push side), or null when none runs. */
    private static MqttClient connectBroker() {
        try {
            MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            return client;
        } catch (MqttException e) {
            System.err.println("Back-end stand-in: no MQTT broker on 127.0.0.1:1883; table changes are not published");
            return null;
        }
    }

    /**
     * Every change of a table's live state, or of its open bill, ends here: the table's new state is
     * published to adisyon/<company>/masalar as {"Data":{...}}, with Acik for the status and
     * AcilisTarihi as yyyy-MM-dd'T'HH:mm:ss.
     */
    private void tableChanged(Table t) {
        if (broker == null) return;
        JsonObject data = tableJson(t);
        data.add("Acik", data.remove("Durum"));
        data.addProperty("AcilisTarihi", data.get("AcilisTarihi").getAsString().replace(' ', 'T'));
        try {
            broker.publish("adisyon/" + str(company, "FirmaKodu").toLowerCase(Locale.ROOT) + "/masalar",
                new MqttMessage(obj("Data", data).toString().getBytes(StandardCharsets.UTF_8)));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // ---- 2.12 / §3.4 saving an order ----

    private JsonElement saveOrder(JsonObject r) {
        Table t = tables.get(str(r, "MasaKodu"));
        if (t == null) return result("Masa bulunamadı: " + str(r, "MasaKodu"));
        JsonArray rows = array(r.get("Satirlar"));
        if (rows == null || rows.isEmpty()) return result("Kaydedilecek ürün yok.");
        List<JsonObject> in = new ArrayList<>();
        for (JsonElement e : rows) {
            if (!e.isJsonObject()) return result("Geçersiz sipariş satırı.");
            JsonObject l = e.getAsJsonObject();
            if (str(l, "StokKodu").isEmpty() || number(l, "Miktar", 0) <= 0) {
                return result("Ürün kodu boş ya da miktarı sıfır olan satır kaydedilemez.");
            }
            in.add(l);
        }
        if (t.durum == 4) return result("Adisyon yazdırıldı, ürün eklenemez.");
        int fisNo = t.durum == 0 ? t.sonFisNo + 1 : t.sonFisNo;
        if (present(r, "FisNo") && !Integer.valueOf(fisNo).equals(integer(r, "FisNo"))) return result(STALE);

        long now = System.currentTimeMillis();
        String personel = firstNonEmpty(str(r, "PersonelKodu"), str(in.get(0), "PersonelKodu"), tokenUser(r));
        Bill b;
        if (t.durum == 0) {
            b = new Bill(t.kodu, fisNo, now);
            bills.add(b);
            t.sonFisNo = fisNo;
            t.durum = 1;
            t.acilis = now;
            t.personel = personel;
            int kuver = (int) number(r, "Kuver", 0);
            if (kuver > 0) t.kuver = kuver;
            if (!str(r, "Alias").isEmpty()) t.alias = str(r, "Alias");
        } else {
            b = openBill(t);
            if (t.durum == 2) {
                t.durum = 1;
                if (t.acilis == 0) t.acilis = now;
                if (t.personel.isEmpty()) t.personel = personel;
            }
        }
        if (!str(r, "CihazID").isEmpty()) t.cihaz = str(r, "CihazID");

        List<Line> added = new ArrayList<>();
        for (JsonObject l : in) added.add(newLine(l, personel, now));
        for (int i = 0; i < in.size(); i++) {
            int parent = parentOf(in.get(i));
            if (parent == -1) continue;
            // the main line with that basket number: the next main line, else any in the request
            for (int k = 1; k <= in.size() && added.get(i).anaSatirId == 0; k++) {
                JsonObject m = in.get((i + k) % in.size());
                Integer basketId = integer(m, "ID");
                if (parentOf(m) == -1 && basketId != null && basketId == parent) {
                    added.get(i).anaSatirId = added.get((i + k) % in.size()).id;
                }
            }
        }
        b.lines.addAll(added);
        tableChanged(t);
        return obj("Success", true, "Message", "Sipariş kaydedildi.");
    }

    private static int parentOf(JsonObject line) {
        Integer p = integer(line, "BagliSiparisID");
        return p == null ? -1 : p;
    }

    private Line newLine(JsonObject l, String personel, long now) {
        Line x = new Line();
        x.id = nextLineId++;
        x.stokKodu = str(l, "StokKodu");
        JsonObject product = products.get(x.stokKodu);
        boolean modifier = parentOf(l) != -1;
        x.miktar = round(number(l, "Miktar", 0), 6);
        x.fiyat = number(l, "Fiyat", number(l, "BirimFiyat", 0));
        x.kdv = number(l, "KdvOrani", product == null ? 0 : number(product, "SatisKdv", 0));
        x.birim = present(l, "BirimKodu") ? str(l, "BirimKodu") : product == null ? "" : str(product, "BirimKodu");
        x.aciklama = str(l, "Aciklama");
        x.hareket = str(l, "HareketKodu");
        x.satirTipi = present(l, "SatirTipi") ? str(l, "SatirTipi") : modifier ? "" : "STOK";
        Integer noteId = integer(l, "AciklamaID");
        x.aciklamaId = noteId == null ? 0 : noteId;
        x.personel = firstNonEmpty(str(l, "PersonelKodu"), personel);
        x.tarih = now;
        JsonObject note = modifier ? notes.get(x.aciklamaId) : null;
        x.stokAdi = firstNonEmpty(note == null ? "" : str(note, "Aciklama"),
            product == null ? "" : str(product, "StokAdi"), x.stokKodu);
        return x;
    }

    // ---- 2.13 bill lines, 2.24 payment list ----

    private static JsonArray linesJson(Bill b) {
        JsonArray out = new JsonArray();
        if (b == null) return out;
        b.lines.stream().sorted(Comparator.comparingInt(l -> l.id)).forEach(l -> out.add(obj(
            "ID", l.id, "StokKodu", l.stokKodu, "StokAdi", l.stokAdi, "Miktar", l.miktar, "Fiyat", l.fiyat,
            "KdvOrani", l.kdv, "KdvDahilMi", true, "BirimKodu", l.birim, "Aciklama", l.aciklama,
            "HareketKodu", l.hareket, "Ucretsiz", l.ucretsiz, "Tarih", "/Date(" + l.tarih + ")/",
            "SatirTipi", l.satirTipi, "AciklamaID", l.aciklamaId, "AnaSatirID", l.anaSatirId,
            "PersonelKodu", l.personel)));
        return out;
    }

    private static JsonArray paymentsJson(Bill b) {
        JsonArray out = new JsonArray();
        if (b == null) return out;
        for (Payment p : b.payments.values()) {
            out.add(obj("ID", p.id(), "Kodu", p.kodu(), "OdemeTipi", p.odemeTipi(), "Alacak", p.alacak(),
                "Borc", p.borc(), "Detay", p.detay().deepCopy()));
        }
        return out;
    }

    // ---- §3.5 other bill jobs ----

    private JsonElement covers(JsonObject r) {
        Table t = tables.get(str(r, "MasaKodu"));
        Integer kuver = integer(r, "Kuver");
        if (t == null || kuver == null || kuver < 0) return bool(false);
        t.kuver = kuver;
        tableChanged(t);
        return bool(true);
    }

    private JsonElement rename(JsonObject r) {
        Table t = tables.get(str(r, "MasaKodu"));
        if (t == null) return bool(false);
        t.alias = str(r, "Alias");
        tableChanged(t);
        return bool(true);
    }

    private JsonElement print(JsonObject r) {
        Table t = tables.get(str(r, "EvrakSeri"));
        Bill b = openBillChecked(t, r, "EvrakSira");
        if (b == null) return bool(false);
        t.durum = 4;
        b.printCount++;
        tableChanged(t);
        return bool(true);
    }

    private JsonElement setStatus(JsonObject r) {
        Table t = tables.get(str(r, "MasaKodu"));
        Integer durum = present(r, "Durum") ? integer(r, "Durum") : Integer.valueOf(1);
        if (t == null || openBill(t) == null || durum == null || durum < 1 || durum > 4) return bool(false);
        t.durum = durum;
        tableChanged(t);
        return bool(true);
    }

    private JsonElement fire(JsonObject r) {
        Bill b = billOf(r, "MasaKodu", "FisNo");
        Integer id = integer(r, "UrunID");
        Line l = b == null || id == null ? null : b.line(id);
        if (l == null || !"BEKLET".equals(l.hareket)) return bool(false);
        l.hareket = "";
        tableChanged(tables.get(b.masa));
        return bool(true);
    }

    private JsonElement giftOrCancel(JsonObject r, boolean gift) {
        Table t = tables.get(str(r, "MasaKodu"));
        Bill b = openBill(t);
        if (b == null) return result(false, true, "Masanın açık adisyonu bulunamadı.");
        Integer id = integer(r, "ID");
        Line l = id == null ? null : b.line(id);
        if (l == null) return result(false, true, "Ürün adisyonda bulunamadı.");
        double n = number(r, "Miktar", 0);
        if (gift && l.ucretsiz) return result(false, false, "Bu ürün zaten ikram edilmiş.");
        if (n <= 0) return result(false, false, "Miktar sıfırdan büyük olmalı.");
        if (n > l.miktar + 0.0001) return result(false, false, "Miktar, satırdaki miktardan fazla olamaz.");
        if (t.durum == 4) return result(false, false, "Adisyon yazdırıldı, değişiklik yapılamaz.");
        boolean whole = n >= l.miktar - 0.0001;
        if (gift) {
            Line free = l;
            if (!whole) {
                free = l.copy(nextLineId++);
                free.miktar = round(n, 6);
                l.miktar = round(l.miktar - n, 6);
                b.lines.add(free);
            }
            free.ucretsiz = true;
            free.fiyat = 0;
            free.aciklama = str(r, "IkramAciklama");
        } else if (whole) {
            b.lines.removeIf(x -> x == l || x.anaSatirId == l.id);
        } else {
            l.miktar = round(l.miktar - n, 6);
        }
        tableChanged(t);
        return result(true, false, "");
    }

    private JsonElement transfer(JsonObject r) {
        Table from = tables.get(str(r, "EskiMasaKodu")), to = tables.get(str(r, "YeniMasaKodu"));
        Bill b = openBill(from);
        if (b == null || to == null || to == from || to.durum != 0) return bool(false);
        b.masa = to.kodu;
        b.fisNo = to.sonFisNo + 1;
        to.sonFisNo = b.fisNo;
        to.durum = from.durum;
        to.kuver = from.kuver;
        to.alias = from.alias;
        to.acilis = from.acilis;
        to.personel = from.personel;
        to.cihaz = from.cihaz;
        reset(from);
        tableChanged(from);
        tableChanged(to);
        return bool(true);
    }

    private JsonElement savePayments(JsonObject r) {
        Table t = tables.get(str(r, "EvrakSeri"));
        Bill b = openBillChecked(t, r, "EvrakSira");
        JsonArray data = present(r, "data") ? array(r.get("data")) : new JsonArray();
        if (b == null || data == null) return bool(false);
        List<Payment> ps = new ArrayList<>();
        for (JsonElement e : data) {
            if (!e.isJsonObject()) return bool(false);
            JsonObject p = e.getAsJsonObject();
            JsonObject type = paymentType("Adi,Kodu", str(p, "OdemeTipi"));
            if (type == null) return bool(false);
            ps.add(new Payment(firstNonEmpty(str(p, "ID"), UUID.randomUUID().toString()), str(type, "Adi"),
                str(type, "Kodu"), number(p, "Alacak", 0), number(p, "Borc", 0), detail(p.get("Detay"))));
        }
        return record(t, b, ps);
    }

    private JsonElement saveTerminalPayments(JsonObject r) {
        Table t = tables.get(str(r, "EvrakSeri"));
        Bill b = openBillChecked(t, r, "EvrakSira");
        if (b == null) return bool(false);
        JsonElement se = r.get("Sale");
        JsonObject sale = se == null || se.isJsonNull() ? new JsonObject() : se.isJsonObject() ? se.getAsJsonObject()
            : se.isJsonPrimitive() ? parseObject(se.getAsString()) : null;
        JsonArray added = sale == null ? null
            : present(sale, "AddedPayments") ? array(sale.get("AddedPayments")) : new JsonArray();
        if (added == null) return bool(false);
        List<Payment> ps = new ArrayList<>();
        for (JsonElement e : added) {
            if (!e.isJsonObject()) return bool(false);
            JsonObject p = e.getAsJsonObject();
            String ref = str(p, "ExternalReference");
            Integer typeId = integer(p, "PaymentTypeId");
            String integration = typeId == null ? null : switch (typeId) {
                case 1 -> "1";
                case 2 -> "4";
                case 3 -> "8";
                default -> null;
            };
            JsonObject type = integration == null ? null : paymentType("EntegrasyonKodu", integration);
            if (type == null) return bool(false);
            ps.add(new Payment(UUID_TEXT.matcher(ref).matches() ? ref : UUID.randomUUID().toString(),
                str(type, "Adi"), str(type, "Kodu"), number(p, "PaymentAmount", 0), 0, detail(p.get("Products"))));
        }
        return record(t, b, ps);
    }

    /** Stores the payments (an ID sent again replaces its payment) and closes the bill once it is paid. */
    private JsonElement record(Table t, Bill b, List<Payment> ps) {
        for (Payment p : ps) b.payments.put(p.id(), p);
        if (paid(b) >= total(b) - 0.01) {
            b.open = false;
            reset(t);
        }
        tableChanged(t);
        return bool(true);
    }

    /** The first payment type whose value under one of the keys equals the text, ignoring case. */
    private JsonObject paymentType(String keys, String text) {
        for (JsonElement e : catalogue.get("OdemeTipleri")) {
            JsonObject o = e.getAsJsonObject();
            for (String k : keys.split(",")) if (!text.isEmpty() && text.equalsIgnoreCase(str(o, k))) return o;
        }
        return null;
    }

    /** A payment's Detay as {ID, Miktar, GenelToplam} entries. */
    private static JsonArray detail(JsonElement e) {
        JsonArray in = array(e), out = new JsonArray();
        if (in == null) return out;
        for (JsonElement d : in) {
            if (!d.isJsonObject()) continue;
            JsonObject o = d.getAsJsonObject();
            Integer id = integer(o, "ID");
            out.add(obj("ID", id == null ? 0 : id, "Miktar", number(o, "Miktar", 0),
                "GenelToplam", number(o, "GenelToplam", 0)));
        }
        return out;
    }

    /** The table as at closing: free, with SonFisNo kept. */
    private static void reset(Table t) {
        t.durum = 0;
        t.kuver = 0;
        t.alias = "";
        t.acilis = 0;
        t.personel = "";
        t.cihaz = "";
    }

    // ---- bill lookup and totals ----

    private Bill findBill(String masa, int fisNo) {
        for (Bill b : bills) if (b.masa.equals(masa) && b.fisNo == fisNo) return b;
        return null;
    }

    /** The table's open bill: the one numbered SonFisNo while Durum is not 0. */
    private Bill openBill(Table t) {
        if (t == null || t.durum == 0) return null;
        Bill b = findBill(t.kodu, t.sonFisNo);
        return b != null && b.open ? b : null;
    }

    /** The table's open bill, provided the request's number (when it has one) names it. */
    private Bill openBillChecked(Table t, JsonObject r, String fisKey) {
        Bill b = openBill(t);
        if (b == null || !present(r, fisKey)) return b;
        return Integer.valueOf(b.fisNo).equals(integer(r, fisKey)) ? b : null;
    }

    /** Bill (MasaKodu, FisNo), open or closed; without a FisNo, the table's open bill. */
    private Bill billOf(JsonObject r, String masaKey, String fisKey) {
        String masa = str(r, masaKey);
        if (!present(r, fisKey)) return openBill(tables.get(masa));
        Integer fisNo = integer(r, fisKey);
        return fisNo == null ? null : findBill(masa, fisNo);
    }

    private static double total(Bill b) {
        double sum = 0;
        for (Line l : b.lines) sum += l.miktar * l.fiyat;
        return round(sum, 2);
    }

    private static double paid(Bill b) {
        double sum = 0;
        for (Payment p : b.payments.values()) sum += p.alacak() - p.borc();
        return round(sum, 2);
    }

    // ---- seed ----

    private void load(Path path) throws IOException {
        JsonObject s = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
        long start = System.currentTimeMillis();
        company = s.getAsJsonObject("Firma");
        for (JsonElement e : s.getAsJsonArray("Kullanicilar")) {
            users.put(str(e.getAsJsonObject(), "KullaniciKodu").toLowerCase(Locale.ROOT), e.getAsJsonObject());
        }
        programParams = withDefaults("ProgramParametreleri", s.getAsJsonObject("ProgramParametreleri"));
        for (String list : List.of("Lokasyonlar", "Kategoriler", "Urunler", "StokAciklamalari", "StokGruplari",
                "OdemeTipleri", "Cariler")) {
            JsonArray rows = new JsonArray();
            JsonArray seeded = s.has(list) ? s.getAsJsonArray(list) : new JsonArray();
            for (JsonElement e : seeded) rows.add(withDefaults(list, e.getAsJsonObject()));
            catalogue.put(list, rows);
        }
        for (JsonElement e : catalogue.get("Urunler")) products.put(str(e.getAsJsonObject(), "StokKodu"), e.getAsJsonObject());
        for (JsonElement e : catalogue.get("StokAciklamalari")) notes.put(integer(e.getAsJsonObject(), "ID"), e.getAsJsonObject());

        for (JsonElement e : s.getAsJsonArray("Masalar")) {
            JsonObject o = e.getAsJsonObject();
            Table t = new Table(str(o, "Kodu"), str(o, "Adi"), str(o, "LokasyonKodu"), str(o, "CariKodu"));
            t.durum = (int) number(o, "Durum", 0);
            t.sonFisNo = (int) number(o, "SonFisNo", 0);
            t.kuver = (int) number(o, "Kuver", 0);
            t.alias = str(o, "Alias");
            t.personel = str(o, "PersonelKodu");
            t.cihaz = str(o, "KullananCihazID");
            if (present(o, "AcilisDakikaOnce")) t.acilis = start - (long) (number(o, "AcilisDakikaOnce", 0) * 60_000);
            tables.put(t.kodu, t);
        }
        int maxId = 0;
        JsonArray seededBills = s.has("Adisyonlar") ? s.getAsJsonArray("Adisyonlar") : new JsonArray();
        for (JsonElement e : seededBills) {
            JsonObject o = e.getAsJsonObject();
            Table t = tables.get(str(o, "MasaKodu"));
            if (t == null) throw new IllegalStateException("seed: bill on unknown table " + o);
            Bill b = new Bill(t.kodu, (int) number(o, "FisNo", 0), t.acilis != 0 ? t.acilis : start);
            b.open = bool(o, "Acik");
            b.printCount = (int) number(o, "YazdirmaSayisi", 0);
            JsonArray lines = o.has("Satirlar") ? o.getAsJsonArray("Satirlar") : new JsonArray();
            for (JsonElement le : lines) {
                JsonObject l = le.getAsJsonObject();
                Line x = newLine(l, t.personel, b.opened);
                x.id = (int) number(l, "ID", 0);
                x.anaSatirId = (int) number(l, "AnaSatirID", 0);
                x.ucretsiz = bool(l, "Ucretsiz");
                if (present(l, "StokAdi")) x.stokAdi = str(l, "StokAdi");
                if (x.id <= 0 || x.miktar <= 0) throw new IllegalStateException("seed: line needs an ID and a Miktar: " + l);
                maxId = Math.max(maxId, x.id);
                b.lines.add(x);
            }
            if (findBill(b.masa, b.fisNo) != null) throw new IllegalStateException("seed: duplicate bill " + o);
            bills.add(b);
        }
        nextLineId = maxId + 1;
    }

    /** A catalogue row: the defaults of that reply with the seed's non-null values in place. */
    private static JsonObject withDefaults(String list, JsonObject seeded) {
        JsonObject row = DEFAULTS.get(list).deepCopy();
        for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
            if (!e.getValue().isJsonNull()) row.add(e.getKey(), e.getValue().deepCopy());
        }
        if (list.equals("Urunler")) {
            if (!seeded.has("FiyatBirimKodu")) row.add("FiyatBirimKodu", row.get("BirimKodu"));
            if (row.get("Tipi").isJsonPrimitive()) row.add("Tipi", obj("Value", row.get("Tipi").getAsString()));
        }
        if (list.equals("StokAciklamalari") && !seeded.has("SiraNo")) row.add("SiraNo", row.get("Sira"));
        return row;
    }

    // ---- JSON helpers ----

    private static JsonObject json(String lenient) { return JsonParser.parseString(lenient).getAsJsonObject(); }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** An array, or a string holding one; else null. */
    private static JsonArray array(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                return p.isJsonArray() ? p.getAsJsonArray() : null;
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }

    private static boolean present(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull(); }

    /** Trimmed text of a string, number or boolean value; "" when missing or not a primitive. */
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    /** A JSON number or numeric string; null when missing or not numeric. */
    private static Double number(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) return null;
        try {
            double d = e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : new BigDecimal(e.getAsString().trim()).doubleValue();
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static double number(JsonObject o, String k, double dflt) {
        Double d = number(o, k);
        return d == null ? dflt : d;
    }

    /** A whole number (JSON number or numeric string); null otherwise. */
    private static Integer integer(JsonObject o, String k) {
        Double d = number(o, k);
        return d != null && d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (int) (double) d : null;
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
            : "true".equalsIgnoreCase(e.getAsString().trim()) || "1".equals(e.getAsString().trim()));
    }

    private static JsonPrimitive bool(boolean b) { return new JsonPrimitive(b); }

    /** A number for a reply: whole values without ".0", others as plain decimals. */
    private static JsonPrimitive num(double d) {
        double r = Double.isFinite(d) ? round(d, 6) : 0;
        return r == Math.rint(r) && Math.abs(r) < 1e15 ? new JsonPrimitive((long) r) : new JsonPrimitive(r);
    }

    private static double round(double d, int places) {
        if (!Double.isFinite(d)) return d;
        return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static JsonObject result(String failure) { return obj("Success", false, "Message", failure); }

    private static JsonObject result(boolean success, boolean refresh, String message) {
        return obj("Success", success, "Refresh", refresh, "Message", message);
    }

    /** A JSON object from key/value pairs; doubles go through num(), nulls become "". */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v instanceof JsonElement j ? j
                : v instanceof Double d ? num(d)
                : v instanceof Number n ? new JsonPrimitive(n)
                : v instanceof Boolean b ? new JsonPrimitive(b)
                : v == null ? new JsonPrimitive("") : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e instanceof JsonNull ? new JsonPrimitive("") : e);
        }
        return o;
    }
}
