/*
 * Holds one node of a favorites tree: either a folder built from a name alone, or an entry
 * carrying subtitle, url and a list position. Each constructor derives hash from the name, so name
 * must not be null.
 */
package knf.animeflv.Favorites;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNode {
    public List<FavoriteNode> children = new ArrayList<>();
    public String name;
    public String subtitle;
    public int position;
    public int hash;
    public boolean isFolder = false;
    public String url;

    public FavoriteNode(String name, String subtitle, String url, int position){
        this.name = name;
        this.subtitle = subtitle;
        this.url = url;
        this.position = position;
        // Math.abs leaves Integer.MIN_VALUE negative, so that one hash code stays negative.
        this.hash = Math.abs(name.hashCode());
        isFolder = false;
    }
    public FavoriteNode(String name, String subtitle, String url){
        this.name = name;
        this.subtitle = subtitle;
        this.url = url;
        // Here -1 stands for "no position given".
        this.position = -1;
        this.hash = Math.abs(name.hashCode());
        isFolder = false;
    }
    /**
     * Folder nodes leave subtitle and url null and position at 0.
     */
    public FavoriteNode(String name){
        this.name = name;
        this.hash = Math.abs(name.hashCode());
        isFolder = true;
    }

}
