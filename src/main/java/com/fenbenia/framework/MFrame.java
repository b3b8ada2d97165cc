/*
 * Holds one animation frame read from definition text: Time sets time and Event sets event. Each
 * PartState child reported as parsed is appended to partStates in order. Without a Time line time
 * keeps the default 0, and without an Event line event stays null. partStates is created in
 * definitionObjectDidInit, which must run before any child is added.
 */
package com.fenbenia.framework;

import java.util.ArrayList;

public class MFrame extends DefinitionObject {
    public String event;
    public ArrayList<PartState> partStates;
    public float time;

    @Override
    void definitionObjectDidInit() {
        super.definitionObjectDidInit();
        this.event = null;
        this.partStates = new ArrayList<>();
    }

    @Override
    void definitionObjectDidReceiveString(String DefinitionText) {
        super.definitionObjectDidReceiveString(DefinitionText);
        for (String var : DefinitionText.split("\n")) {
            // A line without a value reads as empty; a Time value that is not a number throws
            // NumberFormatException.
            String[] vars = var.split("=");
            String key = vars[0];
            String value = vars.length > 1 ? vars[1] : "";
            if (key.compareTo("Time") == 0) {
                // A bare Time key gives the empty value, which also throws here.
                this.time = Float.parseFloat(value);
            } else if (key.compareTo("Event") == 0) {
                this.event = value;
            }
        }
    }

    @Override
    void childDefinitionObjectDidFinishParsing(DefinitionObject childObject) {
        super.childDefinitionObjectDidFinishParsing(childObject);
        if (childObject instanceof PartState) {
            this.partStates.add((PartState) childObject);
        }
    }
}
