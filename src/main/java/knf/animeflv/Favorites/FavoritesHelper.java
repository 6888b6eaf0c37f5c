/*
 * Keeps the name of the default favorites section in default SharedPreferences under
 * "def_section_name", and reads or changes favorites through a new FavoritesStorage created for
 * each call. createSection either adds or removes an entry and hands the callback on to storage.
 */
package knf.animeflv.Favorites;

import android.content.Context;
import android.preference.PreferenceManager;

import knf.animeflv.Directorio.data.AnimeDirectoryManager;

public class FavoritesHelper {

    public static boolean isSectionSaved(Context context, String name){
        return new FavoritesStorage(context).contains(name, true);
    }

    static void saveDefaultSection(Context context, String name){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("def_section_name", name).apply();

    }
    // Adds an entry to the default section when folder is true, otherwise removes it
    public static void createSection(Context context, String name, boolean folder, FavoritesStorage.Callback callback){
        if(folder){
            // The node's name is the looked-up title, its subtitle is the given name, and its url
            // is the default section name; position becomes -1.
            new FavoritesStorage(context).add(new FavoriteNode(AnimeDirectoryManager.getInstance(context).getTitle(name), name, getDefaultSection(context)), callback);
        }else {
            new FavoritesStorage(context).remove(name, callback);
        }
    }
    static String getDefaultSection(Context context){
        // Returns "Sin Clasificar" until saveDefaultSection has stored a name.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("def_section_name", "Sin Clasificar");
    }
}
