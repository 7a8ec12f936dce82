/*
 * Describes one selectable earnings speed: a delay in seconds, the text shown for it, and a speed
 * coefficient. toJSON and parseFromJSON use the field names as keys, reading the delay as int, the
 * text as string and the coefficient as double, so a value written by one is read back by the
 * other.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class EarningsSpeed implements Serializable {
    /**
     * Kept as an int and written to JSON unchanged; no range is enforced here, so 0 or negative
     * values round-trip as given.
     */
    private int delayInSeconds;

    //какой текст будет отображаться в меню для смены скорости
    private String speedToDisplay;

    //коэфициент скорости заработка
    private double speedCoefficient;


    /**
     * Leaves delay 0, text null and coefficient 0.0 until set.
     */
    public EarningsSpeed() {
    }

    public EarningsSpeed(int delayInSeconds, String speedToDisplay, double speedCoefficient) {
        this.delayInSeconds = delayInSeconds;
        this.speedToDisplay = speedToDisplay;
        this.speedCoefficient = speedCoefficient;
    }

    public int getDelayInSeconds() {
        return delayInSeconds;
    }

    public void setDelayInSeconds(int delayInSeconds) {
        this.delayInSeconds = delayInSeconds;
    }

    public String getSpeedToDisplay() {
        return speedToDisplay;
    }

    public void setSpeedToDisplay(String speedToDisplay) {
        this.speedToDisplay = speedToDisplay;
    }

    public double getSpeedCoefficient() {
        return speedCoefficient;
    }

    public void setSpeedCoefficient(double speedCoefficient) {
        this.speedCoefficient = speedCoefficient;
    }

    @Override
    public String toString() {
        return "EarningsSpeed{" +
                "delayInSeconds=" + delayInSeconds +
                ", speedToDisplay=" + speedToDisplay +
                ", speedCoefficient=" + speedCoefficient +
                '}';
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("delayInSeconds",delayInSeconds);
        jsonObject.put("speedToDisplay",speedToDisplay);
        jsonObject.put("speedCoefficient",speedCoefficient);
        return jsonObject;
    }

    /**
     * For {"delayInSeconds":30,"speedToDisplay":"x2","speedCoefficient":2.0} this returns delay
     * 30, text "x2" and coefficient 2.0.
     */
    public static EarningsSpeed parseFromJSON(final JSONObject jsonObject) {
        int delayInSeconds = JSONHelper.takeInt("delayInSeconds", jsonObject);
        String speedToDisplay = JSONHelper.takeString("speedToDisplay", jsonObject);
        double speedCoefficient = JSONHelper.takeDouble("speedCoefficient", jsonObject);

        return new EarningsSpeed(delayInSeconds, speedToDisplay, speedCoefficient);
    }


}
