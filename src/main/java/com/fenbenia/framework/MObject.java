/*
 * An object read from definition text: the ObjectID line sets uniqueID, which getKey returns as
 * its key, and stays null if the line is absent. Each Part child reported as parsed joins parts in
 * arrival order, and other child types are ignored. parts exists only after
 * definitionObjectDidInit runs, so that hook must precede any child.
 */
package com.fenbenia.framework;

import java.util.ArrayList;

public class MObject extends DefinitionObject {
    protected ArrayList<Part> parts;

    // Ower Property
    public String uniqueID;

    @Override
    void definitionObjectDidInit() {
        super.definitionObjectDidInit();
        this.parts = new ArrayList<>();
    }

    @Override
    void definitionObjectDidReceiveString(String DefinitionText) {
        super.definitionObjectDidReceiveString(DefinitionText);
        for (String var : DefinitionText.split("\n")) {
            // A line with no value reads as empty; only ObjectID is read and other keys are ignored.
            String[] vars = var.split("=");
            String key = vars[0];
            String value = vars.length > 1 ? vars[1] : "";
            if (key.compareTo("ObjectID") == 0) {
                this.uniqueID = value;
            }
        }
    }

    @Override
    public String getKey() {
        return this.uniqueID;
    }

    @Override
    void childDefinitionObjectDidFinishParsing(DefinitionObject childObject) {
        super.childDefinitionObjectDidFinishParsing(childObject);
        if (childObject instanceof Part) {
            this.parts.add((Part) childObject);
        }
    }
}
