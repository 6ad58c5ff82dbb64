/*
 * Builds a single Gson instance with two adapters and uses it for every deserialize call. The
 * Color adapter builds a Color from the JSON string, so a label colour is written as a plain
 * string rather than as an object. The store adapter hands any value typed as
 * GithubRepositorySettingsStore, such as Project's repositorySettings, back to the context as
 * GithubRepositorySettings, because Gson cannot build an interface.
 */
package io.renreria.github.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import io.renreria.github.repo.setup.settings.GithubRepositorySettings;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Color;
import io.renreria.github.repo.setup.settings.GithubRepositorySettingsStore;

/**
 * Turns JSON into settings objects: a label's colour is read from its string, and a settings store
 * is read as GithubRepositorySettings.
 */
public class GithubGsonTransformer
{
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Color.class,
                                 (JsonDeserializer<Color>) (json, type, context) -> Color.from(json.getAsString()))
            .registerTypeAdapter(GithubRepositorySettingsStore.class,
                                 (JsonDeserializer<GithubRepositorySettingsStore>) (json, type, context) -> context
                                         .deserialize(json, GithubRepositorySettings.class))
            .create();

    public <T> T deserialize(String json, Class<T> clazz)
    {
        return gson.fromJson(json, clazz);
    }
}
