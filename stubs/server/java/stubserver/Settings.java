// Replacement of the app's backend server for tests and the start command: the server's own settings (the seed's params of app type "server").
package stubserver;

/**
 * Texts, fees and links the services answer with, read from the seed lines
 * {@code param|server|NAME|desc|value}. A value may hold '|' fields; a value (or field) starting
 * with '/' is a path below the server and {@link #url} makes it absolute.
 */
public final class Settings {
    static final String APP_TYPE = "server";

    private final Seed seed;
    private final String baseUrl;

    Settings(Seed seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
    }

    /** The named setting's value; IllegalStateException when the seed lacks it. */
    public String get(String name) {
        for (Seed.Param p : seed.params) {
            if (p.appType.equals(APP_TYPE) && p.name.equals(name)) {
                return p.value;
            }
        }
        throw new IllegalStateException("seed file lacks param|" + APP_TYPE + "|" + name);
    }

    /** The named setting's value split into exactly n '|' fields (the last keeps the rest). */
    public String[] fields(String name, int n) {
        String[] f = get(name).split("\\|", n);
        if (f.length != n) {
            throw new IllegalStateException("seed param " + name + ": " + n + " fields expected");
        }
        return f;
    }

    /** The named setting as a number (cents, minutes, a version). */
    public long number(String name) {
        return Long.parseLong(get(name).trim());
    }

    /** An absolute URL: a path starting with '/' is put below the server, anything else is kept. */
    public String url(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? baseUrl + pathOrUrl : pathOrUrl;
    }

    /** The name of the seeded city with this code, or "". */
    public String cityName(String cityCode) {
        for (Seed.City c : seed.cities) {
            if (c.cityCode.equals(cityCode)) {
                return c.cityName;
            }
        }
        return "";
    }
}
