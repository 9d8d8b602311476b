/*
 * Data of ApiService.initialize: two game lists whose GamesBean entries compare by name and
 * download URL only.
 */
package com.dorvovel.accelerator.net.entity.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 初始化应答：支持的游戏与推荐的游戏
 */
public class InitResponse {
    // 放进 Intent 传给游戏列表，因此是 ArrayList
    public ArrayList<GamesBean> supportGames;
    public List<GamesBean> recommendGames;

    /**
     * icon is an image URL. Two games are equal when name and downloadUrl are.
     */
    public static class GamesBean implements Serializable {
        public String name;
        public String icon;
        public String downloadUrl;

        @Override
        public boolean equals(Object o) {
            // icon is ignored. TextUtils.equals treats two nulls as equal, so two entries whose
            // name and URL are both null match.
            if (!(o instanceof GamesBean)) {
                return false;
            }
            GamesBean other = (GamesBean) o;
            return TextUtils.equals(name, other.name) && TextUtils.equals(downloadUrl, other.downloadUrl);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, with null counting as 0, so equal games hash
            // alike. An entry with both fields null hashes to 0.
            return 31 * (name == null ? 0 : name.hashCode()) + (downloadUrl == null ? 0 : downloadUrl.hashCode());
        }
    }
}
