package max;

import java.util.LinkedHashMap;

/** The properties of one analytics event, in the order they were put. */
public final class AnalyticsProperties extends LinkedHashMap<String, String> {
}
