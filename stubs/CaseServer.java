// Stand-in for the app's web script and image host, which can't be had here: a small working
// replacement that keeps its players, items and exchange lots in memory and computes every reply
// from what it was sent. It listens on this machine only.
//   java stubs/CaseServer.java [port]      (port 8947 by default, as in R.string.script_url)
// POST /script with the form field "action" answers the app's actions in plain UTF-8 text, fields
// joined by ':'; GET /images/<file> answers with that file from src/main/res/drawable.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CaseServer {
    static final String VERSION = "1.0";
    static final int START_BALANCE = 1000, FREE_MONEY_FLOOR = 100, FREE_MONEY = 500;
    // The cases in the app's LIST_OF_CASES order, with the price of each case and of its key.
    static final List<String> CASES = Arrays.asList("orujeiniy_case", "orujeiniy2_case", "orujeiniy3_case",
            "bravo_case", "winter_case", "fenix_case", "esports2013_case", "esportsw2013_case", "esports2014_case",
            "proriv_case", "ohotnichiy_case", "avangard_case", "chroma_case", "chroma_2_case", "falchion_case",
            "shadow_case", "revolver_case", "wildfire_case", "chroma_3_case", "gamma_case", "gamma_2_case",
            "glove_case", "spectrum_case");
    static final int[] CASE_PRICES = {120, 110, 100, 90, 85, 80, 75, 70, 65, 60, 55, 50,
            45, 45, 40, 40, 35, 35, 30, 30, 25, 25, 20};
    static final int[] KEY_PRICES = {150, 150, 140, 140, 130, 130, 120, 120, 110, 110, 100, 100,
            95, 95, 90, 90, 85, 85, 80, 80, 75, 75, 70};

    static class Player {
        String pass;
        int balance = START_BALANCE, opened, shopCases, shopKeys, shopSpent;
        int exBuyCases, exBuyKeys, exBuyWeapons, exSoldCases, exSoldKeys, exSoldWeapons, exReceived, exSpent;
    }

    static class Item {
        int id, weapon, stattrak;
        String owner, kind, caseId;
        boolean onSale;
    }

    static class Lot {
        int id, price;
        Item item;
        String seller;
    }

    static final Map<String, Player> players = new HashMap<>();
    static final Map<Integer, Item> items = new LinkedHashMap<>();
    static final Map<Integer, Lot> lots = new LinkedHashMap<>();
    static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8947;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/script", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, answer(form(body)).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/images/".length());
            Path file = Path.of("src/main/res/drawable", name);
            if (name.matches("[a-z0-9_]+\\.png") && Files.isRegularFile(file)) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("CaseServer listening on http://localhost:" + port);
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static synchronized String answer(Map<String, String> f) {
        String action = f.getOrDefault("action", "");
        String nick = f.getOrDefault("nick", "");
        Player player = players.get(nick);
        switch (action) {
            case "version":
                return VERSION.equals(f.get("version")) ? "" : "Please update the app to version " + VERSION;
            case "reg_log": {
                String pass = f.getOrDefault("pass", "");
                if (nick.isEmpty() || pass.isEmpty()) return "Enter a nickname and a password";
                if (player == null) {
                    player = new Player();
                    player.pass = pass;
                    players.put(nick, player);
                    return "reg_ok";
                }
                return player.pass.equals(pass) ? "auth_ok" : "Wrong password for this nickname";
            }
            case "check_pass":
                if (player == null || !player.pass.equals(f.get("pass"))) return "not_ok";
                return "ok:" + join(CASE_PRICES);
            case "get_gomoney":
                if (player == null) return "0:0:0:0";
                return player.balance + ":" + holdings(nick);
            case "get_case_cost":
                return "cost:" + join(CASE_PRICES);
            case "get_keys_cost":
                return "cost:" + join(KEY_PRICES);
            case "get_key_cost": {
                int c = CASES.indexOf(f.get("case_name"));
                return c < 0 ? "error2" : String.valueOf(KEY_PRICES[c]);
            }
            case "buy_case_or_key": {
                String type = f.getOrDefault("type", "");
                int c = CASES.indexOf(f.get("item_name"));
                int count = number(f.get("count_items"));
                if (player == null || c < 0 || count < 1 || !(type.equals("case") || type.equals("key"))) return "error2";
                int cost = (type.equals("case") ? CASE_PRICES[c] : KEY_PRICES[c]) * count;
                if (player.balance < cost) return "not_enough_money";
                player.balance -= cost;
                player.shopSpent += cost;
                if (type.equals("case")) player.shopCases += count;
                else player.shopKeys += count;
                for (int i = 0; i < count; i++) newItem(nick, type, CASES.get(c), 0, 0);
                return "buy_ok";
            }
            case "get_stat":
                if (player == null) return "not_ok";
                return "ok:" + rank(player) + ":" + player.balance + ":" + holdings(nick) + ":" + join(new int[]{player.opened,
                        player.shopCases, player.shopKeys, 0, 0, 0, player.shopSpent,
                        player.exBuyCases, player.exBuyKeys, player.exBuyWeapons,
                        player.exSoldCases, player.exSoldKeys, player.exSoldWeapons, player.exReceived, player.exSpent});
            case "givemegomoney":
                if (player == null || player.balance >= FREE_MONEY_FLOOR) return "not_give";
                player.balance += FREE_MONEY;
                return "give";
            case "get_inv_cases":
            case "get_inv_keys":
            case "get_inv_weapons": {
                String kind = action.equals("get_inv_cases") ? "case" : action.equals("get_inv_keys") ? "key" : "weapon";
                return held(nick, kind).stream().limit(Math.max(0, number(f.get("limit"))))
                        .map(i -> kind.equals("weapon") ? i.caseId + ":" + i.weapon + ":" + i.stattrak + ":" + i.id
                                : i.caseId + ":" + i.id)
                        .collect(Collectors.joining(":"));
            }
            case "delete_item": {
                Item item = items.get(number(f.get("item_id")));
                if (item == null || item.onSale || !item.kind.equals("weapon")) return "error";
                items.remove(item.id);
                return "ok";
            }
            case "check_key": {
                String caseId = f.get("case_name");
                return count(held(nick, "key"), caseId) + ":" + count(held(nick, "case"), caseId);
            }
            case "open_case": {
                String caseId = f.get("case_name");
                Item box = first(held(nick, "case"), caseId), key = first(held(nick, "key"), caseId);
                if (box == null || key == null) return "error";
                items.remove(box.id);
                items.remove(key.id);
                player.opened++;
                return "ok";
            }
            case "give_weapon": {
                String caseId = f.get("casename");
                int weapon = number(f.get("weaponid"));
                if (player == null || !CASES.contains(caseId) || weapon < 1) return "error";
                newItem(nick, "weapon", caseId, weapon, "1".equals(f.get("isstattrak")) ? 1 : 0);
                return "ok";
            }
            case "sell_item_start": {
                String seller = f.getOrDefault("nick_sold", "");
                Item item = items.get(number(f.get("item_id")));
                int price = number(f.get("item_price"));
                if (item == null || item.onSale || !item.owner.equals(seller) || price < 1) return "error";
                Lot lot = new Lot();
                lot.id = nextId++;
                lot.item = item;
                lot.seller = seller;
                lot.price = price;
                item.onSale = true;
                lots.put(lot.id, lot);
                return "ok";
            }
            case "get_ex_my_items":
                return lotList(lots.values().stream().filter(l -> l.seller.equals(nick)).collect(Collectors.toList()));
            case "get_ex_cases":
            case "get_ex_keys":
            case "get_ex_weapons": {
                String kind = action.equals("get_ex_cases") ? "case" : action.equals("get_ex_keys") ? "key" : "weapon";
                return lotList(lots.values().stream().filter(l -> l.item.kind.equals(kind))
                        .skip(Math.max(0, number(f.get("limit_db")))).limit(Math.max(0, number(f.get("lim"))))
                        .collect(Collectors.toList()));
            }
            case "get_lots":
                return lotList(new ArrayList<>(lots.values()));
            case "buy_exchange": {
                Lot lot = lots.get(number(f.get("id")));
                Player buyer = players.get(f.getOrDefault("nick_buy", ""));
                if (lot == null || buyer == null || lot.seller.equals(f.get("nick_buy"))) return "error";
                if (buyer.balance < lot.price) return "not_enough_money";
                Player seller = players.get(lot.seller);
                buyer.balance -= lot.price;
                buyer.exSpent += lot.price;
                seller.balance += lot.price;
                seller.exReceived += lot.price;
                switch (lot.item.kind) {
                    case "case": buyer.exBuyCases++; seller.exSoldCases++; break;
                    case "key": buyer.exBuyKeys++; seller.exSoldKeys++; break;
                    default: buyer.exBuyWeapons++; seller.exSoldWeapons++;
                }
                lot.item.owner = f.get("nick_buy");
                lot.item.onSale = false;
                lots.remove(lot.id);
                return "ok";
            }
            case "out_of_stock": {
                Lot lot = lots.get(number(f.get("id")));
                if (lot == null || !lot.seller.equals(nick)) return "error";
                lot.item.onSale = false;
                lots.remove(lot.id);
                return "ok";
            }
            case "get_minimum_price": {
                Item item = items.get(number(f.get("item_id")));
                if (item == null) return "0";
                return String.valueOf(lots.values().stream().filter(l -> l.item.kind.equals(item.kind)
                        && l.item.caseId.equals(item.caseId) && l.item.weapon == item.weapon)
                        .mapToInt(l -> l.price)
                        .min().orElse(0));
            }
            default:
                return "error";
        }
    }

    static int rank(Player player) {
        return Math.min(5, 1 + player.opened / 10);
    }

    static void newItem(String owner, String kind, String caseId, int weapon, int stattrak) {
        Item item = new Item();
        item.id = nextId++;
        item.owner = owner;
        item.kind = kind;
        item.caseId = caseId;
        item.weapon = weapon;
        item.stattrak = stattrak;
        items.put(item.id, item);
    }

    // The items of that kind that the player holds, those on the exchange left out.
    static List<Item> held(String nick, String kind) {
        return items.values().stream().filter(i -> i.owner.equals(nick) && i.kind.equals(kind) && !i.onSale)
                .collect(Collectors.toList());
    }

    // "cases:keys:weapons" that the player holds.
    static String holdings(String nick) {
        return held(nick, "case").size() + ":" + held(nick, "key").size() + ":" + held(nick, "weapon").size();
    }

    static long count(List<Item> list, String caseId) {
        return list.stream().filter(i -> i.caseId.equals(caseId)).count();
    }

    static Item first(List<Item> list, String caseId) {
        return list.stream().filter(i -> i.caseId.equals(caseId)).findFirst().orElse(null);
    }

    static String lotList(List<Lot> list) {
        if (list.isEmpty()) return "nosold";
        StringBuilder out = new StringBuilder(String.valueOf(list.size()));
        for (Lot l : list) {
            out.append(':').append(String.join(":", String.valueOf(l.id), l.item.kind, l.item.caseId,
                    String.valueOf(l.item.weapon), String.valueOf(l.item.id), String.valueOf(l.item.stattrak),
                    String.valueOf(l.price), l.seller, String.valueOf(rank(players.get(l.seller)))));
        }
        return out.toString();
    }

    static String join(int[] values) {
        return Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(":"));
    }
}
