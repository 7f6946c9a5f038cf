/*
 * Serializable player record holding scores and a removed flag; players sort by id.
 */
package dorranix.drawitlib;

import java.io.Serializable;

public class PlayerInfo implements Serializable, Comparable<Object> {
    private static final long serialVersionUID = 5916602354945376741L;

    public PlayerInfo(String id, String nick) {
        this.id = id;
        this.nick = nick;
    }

    public int drawScore = 0;
    public int guessScore = 0;
    public String id;
    public String nick;
    public boolean removed = false;

    @Override
    public int compareTo(Object o) {
        // A non-PlayerInfo argument throws ClassCastException. The order is the String order of
        // id, not the scores.
        PlayerInfo po = (PlayerInfo) o;
        return id.compareTo(po.id);
    }
}
