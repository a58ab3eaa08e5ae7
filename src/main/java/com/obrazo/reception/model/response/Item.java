package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One alternative offered for an alarm: a reason, action, transfer target or reply. Replies use
 * value and positive as well as text.
 */
@Root(name = "item", strict = false)
public class Item {
    @Element(name = "text", required = false)
    private String text;

    @Element(name = "value", required = false)
    private String value;

    @Element(name = "positive", required = false)
    private Boolean positive;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public Boolean getPositive() {
        return positive;
    }
}
