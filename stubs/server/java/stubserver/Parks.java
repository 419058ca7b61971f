// Replacement of the app's backend server for tests and the start command: the seeded parks and the map services (park data, bookable lots, search, detail).
package stubserver;

import static stubserver.Parking.dbl;
import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The parks of the seed, as the map asks for them. Berth counts, idle berths and bookable berths
 * are the seed's park fields (the same objects, so a change made elsewhere shows here). Rates are
 * cents per hour.
 */
public final class Parks {
    /** Below this zoom the park data is aggregated into a GRID x GRID grid over the box. */
    static final double AGGREGATE_BELOW = 14;
    static final int GRID = 4;
    static final int PAGE = 10;

    private final Seed seed;

    Parks(Seed seed) {
        this.seed = seed;
    }

    /** The park with this id, or null. */
    public Seed.Park park(String parkId) {
        for (Seed.Park p : seed.parks) {
            if (p.parkId.equals(parkId)) {
                return p;
            }
        }
        return null;
    }

    /** The city with this code, or null. */
    public Seed.City city(String cityCode) {
        for (Seed.City c : seed.cities) {
            if (c.cityCode.equals(cityCode)) {
                return c;
            }
        }
        return null;
    }

    /** The name of the city with this code, or "". */
    String cityName(String cityCode) {
        Seed.City c = city(cityCode);
        return c == null ? "" : c.cityName;
    }

    static boolean bookable(Seed.Park p) {
        return "1".equals(p.isBookable);
    }

    /** Metres between two points (haversine), rounded. */
    static int distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static int distance(Seed.Park p, double lon, double lat) {
        return Double.isNaN(lon) || Double.isNaN(lat) ? 0 : distance(lon, lat, dbl(p.lon), dbl(p.lat));
    }

    /** Free when half the berths are idle, busy down to a tenth, then nearly full, full at none. */
    static String busyDesc(Seed.Park p) {
        long berths = num(p.berthCount), idle = num(p.idle);
        if (idle <= 0) {
            return "已满";
        }
        return idle * 2 >= berths ? "空闲" : idle * 10 >= berths ? "较忙" : "紧张";
    }

    /**
     * The marker icon of one park: L at zoom 16 and above, else M (S and P icons do not open the
     * card); green while at least a tenth of the berths are idle; street points, lots, and
     * bookable lots with the sub icon.
     */
    static String icon(Seed.Park p, double zoom) {
        long berths = num(p.berthCount), idle = num(p.idle);
        String size = zoom >= 16 ? "L" : "M";
        String color = idle > 0 && idle * 10 >= berths ? "green" : "red";
        if ("1".equals(p.parkType)) {
            return size + "_ic_park_point_" + color;
        }
        return size + (bookable(p) ? "_sub" : "") + "_ic_park_lot_" + color;
    }

    /** The icon of a cluster of n parks. */
    static String clusterIcon(int n) {
        return n < 5 ? "ICON01" : n < 20 ? "ICON02" : "ICON03";
    }

    private static String coord(double d) {
        return String.format(Locale.ROOT, "%.6f", d);
    }

    /**
     * get.park.data (v2.1 and v2.2): cityCode|minLon|maxLon|minLat|maxLat|zoom|mapType → the parks
     * inside the box. From zoom AGGREGATE_BELOW up, one record per park:
     * {@code 0&bookableParkCount&parkCount&cityCode|parkId|lon|lat|icon|parkType|dayRate~…}; below it one
     * per occupied grid cell: {@code 1&parkCount&bookableParkCount&cityCode|lon|lat|centerLon|centerLat|icon|n[|parkId|parkType|dayRate]~…}
     * where lon|lat is the mean of the cell's parks and centerLon|centerLat the position of its park nearest to
     * that mean, where a tapped cluster zooms in (the park's own fields when the cell holds one park).
     */
    String parkData(StubServer.Call call) {
        String[] f = call.fields(7);
        double minLon = dbl(f[1]), maxLon = dbl(f[2]), minLat = dbl(f[3]), maxLat = dbl(f[4]), zoom = dbl(f[5]);
        require(minLon < maxLon && minLat < maxLat && !Double.isNaN(zoom), 400, "地图范围无效");
        List<Seed.Park> inside = new ArrayList<Seed.Park>();
        int bookable = 0;
        for (Seed.Park p : seed.parks) {
            double lon = dbl(p.lon), lat = dbl(p.lat);
            if (lon >= minLon && lon <= maxLon && lat >= minLat && lat <= maxLat) {
                inside.add(p);
                bookable += bookable(p) ? 1 : 0;
            }
        }
        StringBuilder list = new StringBuilder();
        if (zoom >= AGGREGATE_BELOW) {
            for (Seed.Park p : inside) {
                list.append(list.length() > 0 ? "~" : "").append(p.cityCode).append('|').append(p.parkId).append('|')
                        .append(p.lon).append('|').append(p.lat).append('|').append(icon(p, zoom)).append('|')
                        .append(p.parkType).append('|').append(p.dayRate);
            }
            return "0&" + bookable + "&" + inside.size() + "&" + list;
        }
        double w = (maxLon - minLon) / GRID, h = (maxLat - minLat) / GRID;
        Map<String, List<Seed.Park>> cells = new LinkedHashMap<String, List<Seed.Park>>();
        for (Seed.Park p : inside) {
            int col = (int) Math.min(GRID - 1, (dbl(p.lon) - minLon) / w);
            int row = (int) Math.min(GRID - 1, (dbl(p.lat) - minLat) / h);
            cells.computeIfAbsent(col + "," + row, k -> new ArrayList<Seed.Park>()).add(p);
        }
        for (Map.Entry<String, List<Seed.Park>> cell : cells.entrySet()) {
            List<Seed.Park> ps = cell.getValue();
            double lon = 0, lat = 0;
            for (Seed.Park p : ps) {
                lon += dbl(p.lon) / ps.size();
                lat += dbl(p.lat) / ps.size();
            }
            Seed.Park first = ps.get(0), nearest = first;
            for (Seed.Park p : ps) {
                nearest = distance(p, lon, lat) < distance(nearest, lon, lat) ? p : nearest;
            }
            list.append(list.length() > 0 ? "~" : "").append(first.cityCode).append('|').append(coord(lon)).append('|')
                    .append(coord(lat)).append('|').append(nearest.lon).append('|').append(nearest.lat)
                    .append('|').append(ps.size() == 1 ? icon(first, zoom) : clusterIcon(ps.size())).append('|')
                    .append(ps.size());
            if (ps.size() == 1) {
                list.append('|').append(first.parkId).append('|').append(first.parkType).append('|')
                        .append(first.dayRate);
            }
        }
        return "1&" + inside.size() + "&" + bookable + "&" + list;
    }

    /**
     * get.bookable.parklot.data: cityCode|lon|lat|mapType|pageNum → the bookable parks of the city
     * (all cities when none is known), nearest first, ten a page:
     * {@code pageCount&recordCount&parkId|parkName|distance|bookableNum|remainBookableNum|parkCode|lon|lat~…}.
     */
    String bookableLots(StubServer.Call call) {
        String[] f = call.fields(5);
        String city = call.city(f[0]);
        final double lon = dbl(f[1]), lat = dbl(f[2]);
        List<Seed.Park> lots = new ArrayList<Seed.Park>();
        for (Seed.Park p : seed.parks) {
            if (bookable(p) && (city.isEmpty() || city.equals(p.cityCode))) {
                lots.add(p);
            }
        }
        lots.sort(Comparator.comparingInt((Seed.Park p) -> distance(p, lon, lat)));
        StringBuilder list = new StringBuilder();
        for (Seed.Park p : Parking.page(lots, num(f[4]), PAGE)) {
            list.append(list.length() > 0 ? "~" : "").append(p.parkId).append('|').append(p.parkName).append('|')
                    .append(distance(p, lon, lat)).append('|').append(p.bookableNum).append('|')
                    .append(p.remainBookableNum).append('|').append(p.parkCode).append('|').append(p.lon).append('|')
                    .append(p.lat);
        }
        return Parking.pages(lots.size(), PAGE) + "&" + lots.size() + "&" + list;
    }

    /**
     * park.search: cityCode|keyword|mapType|lon|lat (the keyword may hold '|') → the parks of the
     * city whose name, address or code holds the keyword, nearest first:
     * {@code count&parkId|parkName|lon|lat|berthCount|idle|isBookable|distance|bookableNum|remainBookableNum|busyDesc|parkType~…}.
     */
    String search(StubServer.Call call) {
        String[] f = call.split();
        require(f.length >= 5, 400, "参数错误");
        String city = call.city(f[0]);
        String keyword = String.join("|", java.util.Arrays.copyOfRange(f, 1, f.length - 3)).trim();
        final double lon = dbl(f[f.length - 2]), lat = dbl(f[f.length - 1]);
        require(!keyword.isEmpty(), 400, "请输入搜索关键字");
        List<Seed.Park> found = new ArrayList<Seed.Park>();
        for (Seed.Park p : seed.parks) {
            if ((city.isEmpty() || city.equals(p.cityCode))
                    && (p.parkName.contains(keyword) || p.address.contains(keyword) || p.parkCode.equals(keyword))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt((Seed.Park p) -> distance(p, lon, lat)));
        StringBuilder list = new StringBuilder();
        for (Seed.Park p : found) {
            list.append(list.length() > 0 ? "~" : "").append(p.parkId).append('|').append(p.parkName).append('|')
                    .append(p.lon).append('|').append(p.lat).append('|').append(p.berthCount).append('|')
                    .append(p.idle).append('|').append(p.isBookable).append('|').append(distance(p, lon, lat))
                    .append('|').append(p.bookableNum).append('|').append(p.remainBookableNum).append('|')
                    .append(busyDesc(p)).append('|').append(p.parkType);
        }
        return found.size() + "&" + list;
    }

    /** Street parks charge in the daytime; lots are open all day. */
    static String openDesc(Seed.Park p) {
        return "1".equals(p.parkType) ? "07:00-21:00收费，其余时段按夜间费率" : "24小时开放";
    }

    /**
     * get.park.detail: parkId|contentType("1" short, "2" full)|mapType. Short:
     * {@code parkId&name&lon&lat&berthCount&idle&isOpen&openDesc&isBookable&bookableNum&remainBookable&parkCode&busyDesc&parkType};
     * full: {@code parkId&name&photoUrl&address&parkType&isDynamic&lon&lat&berthCount&idle&isOpen&openDesc&dayRate&nightRate&bookRate&isBookable&bookableNum&remainBookable&parkCode&busyDesc}.
     */
    String detail(StubServer.Call call) {
        String[] f = call.fields(3);
        Seed.Park p = park(f[0]);
        require(p != null, 404, "停车场不存在");
        if ("2".equals(f[1])) {
            return String.join("&", p.parkId, p.parkName, "", p.address, p.parkType, "1", p.lon, p.lat, p.berthCount,
                    p.idle, "1", openDesc(p), p.dayRate, p.nightRate, p.dayRate, p.isBookable, p.bookableNum,
                    p.remainBookableNum, p.parkCode, busyDesc(p));
        }
        return String.join("&", p.parkId, p.parkName, p.lon, p.lat, p.berthCount, p.idle, "1", openDesc(p),
                p.isBookable, p.bookableNum, p.remainBookableNum, p.parkCode, busyDesc(p), p.parkType);
    }
}
