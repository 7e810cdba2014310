/*
 * Groups games under a numbered, named zone whose list starts empty and grows through addGame.
 */
package com.solradex.wukongtv.data.game.zone;

import com.solradex.framework.data.GPData;
import com.solradex.wukongtv.data.game.WKTVGameData;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WKTVGameZone
 * @PackageName: com.solradex.wukongtv.data.game.zone
 * @Description: 游戏专区数据
 */
public class WKTVGameZone extends GPData {

    public int id;
    public String name;
    public List<WKTVGameData> games;

    public WKTVGameZone(int id, String name) {
        this.id = id;
        this.name = name;
        this.games = new ArrayList<>();
    }

    /**
     * Appends in call order, with no check for duplicates or null.
     */
    public void addGame(WKTVGameData game) {
        games.add(game);
    }

    /**
     * Returns the live list itself, so changes made through it alter the zone.
     */
    public List<WKTVGameData> getGameList() {
        return games;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
