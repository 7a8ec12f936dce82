/*
 * Holds news counters in a map from counter name to counter. It serializes as a JSON object whose
 * "newsCountersContainer" key holds an array of counters; map keys are not written, so parsing
 * rebuilds them from each counter's counterName, and a counter stored under any other key comes
 * back under its name.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class NewsCountersContainer implements Serializable{

    private Map<String, NewsCounter> counters;

    public NewsCountersContainer() {
        counters = new HashMap<>();
    }

    public NewsCountersContainer(Map<String, NewsCounter> counters) {
        this.counters = counters;
    }


    public NewsCountersContainer(List<NewsCounter> newsCounters) {
        this.counters = buildMapFromList(newsCounters);
    }

    /**
     * A later counter with an already seen name replaces the earlier one: names a, b, a give a
     * two-entry map whose a entry is the third counter.
     */
    public static Map<String ,NewsCounter> buildMapFromList(List<NewsCounter> newsCounters) {
        Map<String ,NewsCounter> newsCountersMap = new HashMap<>();
        for(NewsCounter newsCounter : newsCounters) {
            newsCountersMap.put(newsCounter.getCounterName(),newsCounter);
        }
        return newsCountersMap;
    }

    public Map<String, NewsCounter> getCounters() {
        return counters;
    }

    public void setCounters(Map<String, NewsCounter> counters) {
        this.counters = counters;
    }

    @Override
    public String toString() {
        return "NewsCountersContainer{" +
                "counters=" + counters +
                '}';
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        JSONArray countersJSONArray = new JSONArray();

        // Array order follows HashMap iteration, not insertion order.
        for(String counterKey : counters.keySet()) {
            countersJSONArray.add(counters.get(counterKey).toJSON());
        }

        json.put("newsCountersContainer",countersJSONArray);

        return json;
    }

    public  static NewsCountersContainer parseFromJSON(final JSONObject json) {

        JSONArray countersJSONArray = JSONHelper.takeJSONArray("newsCountersContainer", json);
        Map<String ,NewsCounter> countersMap = new HashMap<>();
        // The raw double cast lets the loop treat each element as a JSONObject; a non-object
        // element throws ClassCastException when reached, and duplicate names keep the last
        // counter.
        for(JSONObject newsCounterJSON : (Iterable<JSONObject>) (Iterable) countersJSONArray) {
            NewsCounter newsCounter = NewsCounter.parseFromJSON(newsCounterJSON);
            countersMap.put(newsCounter.getCounterName(),newsCounter);
        }
        return new NewsCountersContainer(countersMap);
    }
}
