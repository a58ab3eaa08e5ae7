/*
 * Holds one respondent group read from XML. Every element is optional, and there are no setters,
 * so values come only from the parser. A missing boolean reads as false and a missing count as 0,
 * while a missing id or description stays null.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A respondent group as the XML feed describes it; Repository.saveRespondentGroups stores it.
 */
@Root(name = "respondentgroup", strict = false)
public class RespondentGroup {
    /**
     * Kept as the text the feed sends; it is not parsed as a number.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "forced", required = false)
    private boolean forced;

    @Element(name = "selected", required = false)
    private boolean selected;

    @Element(name = "activerespondents", required = false)
    private int activeRespondents;

    @Element(name = "totalrespondents", required = false)
    private int totalRespondents;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getActiveRespondents() {
        return activeRespondents;
    }

    public int getTotalRespondents() {
        return totalRespondents;
    }
}
