// Stand-in for the directions web service, which can't be had here. It answers the distance
// between the origin and destination it is given ("lat,lng" each) as the great-circle distance in
// miles, and a driving time at 30 mph, in routes[0].legs[0].distance.text / duration.text.
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class DirectionsServer extends StubServer {
    static final double EARTH_RADIUS_MILES = 3958.8;

    public DirectionsServer() throws IOException {
        super();
    }

    @Override
    protected String answer(String endpoint, Map<String, String> params) {
        String[] from = params.get("origin").split(",");
        String[] to = params.get("destination").split(",");
        double lat1 = Math.toRadians(Double.parseDouble(from[0]));
        double lat2 = Math.toRadians(Double.parseDouble(to[0]));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        double miles = 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
        long minutes = Math.max(1, Math.round(miles * 2));
        return String.format(Locale.US, "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"%.1f mi\"},"
                + "\"duration\":{\"text\":\"%d mins\"}}]}]}", miles, minutes);
    }
}
