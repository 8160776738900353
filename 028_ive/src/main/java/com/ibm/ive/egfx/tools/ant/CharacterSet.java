package com.ibm.ive.egfx.tools.ant;

/**
 * A range of characters of MakeFont: &lt;charset from="0x21" to="0x7f"/&gt; (decimal, 0x hex or
 * 0 octal values; a missing "to" is the "from" character alone).
 */
public class CharacterSet {
    /**
     * -1 means not set.
     */
    int from = -1;
    int to = -1;

    public void setFrom(String from) {
        this.from = Integer.decode(from.trim()).intValue();
    }

    public void setTo(String to) {
        this.to = Integer.decode(to.trim()).intValue();
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        // An unset "to" makes the range the single "from" character.
        return to == -1 ? from : to;
    }
}
