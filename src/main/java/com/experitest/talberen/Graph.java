package com.experitest.talberen;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The values of a monitored device over time, one series of points per measure.
 */
public class Graph {
    private final Map<String, List<Pair<Date, Double>>> series = new LinkedHashMap<>();

    public void addPoint(double value, Date date, String name) {
        series.computeIfAbsent(name, n -> new ArrayList<>()).add(Pair.of(date, value));
    }
}
