/*
 * Mutable record of one medal. MedalGridAdapter reads its name, status, reward and imageIndex,
 * while toString prints only the id, parent, status and reward.
 */
package app.model;

import app.text.TextBuilder;

public class MedalInfo {
    public String medalId;
    public String medalName;
    public String medalText;
    public String parentId;
    public int reward;
    public int status;
    public int imageIndex;

    public String toString() {
        return TextBuilder.newStringBuilder("medalID: ").append(this.medalId).append(" parent: ").append(this.parentId).append(" status: ").append(this.status).append(" reward: ").append(this.reward).toString();
    }
}
