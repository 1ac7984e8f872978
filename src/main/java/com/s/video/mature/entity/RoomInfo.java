package com.s.video.mature.entity;

import java.io.Serializable;

/**
 * A room: its type id (also the roomType of the list request), the coins needed to enter and
 * its name. Serializable so it travels as the "roomInfo" extra.
 */
public class RoomInfo implements Serializable {
    private int id;
    private int coins;
    private String name;

    public RoomInfo(int id, int coins, String name) {
        this.id = id;
        this.coins = coins;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
