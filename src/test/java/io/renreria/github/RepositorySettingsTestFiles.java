/*
 * Each constant stands for a JSON settings resource named after the constant, read from the
 * classpath as text and optionally deserialized through one shared GithubGsonTransformer.
 */
package io.renreria.github;

import io.renreria.github.utils.GithubGsonTransformer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public enum RepositorySettingsTestFiles
{
    mockCompleteSettings,
    mockPartialSettings,
    mockRepositoryDefaults,
    mockRepositoryChecksOnly;

    // json locations to search, in order
    private static final List<String> dirs = Arrays.asList("/settings", "/settings/defaults");

    private static final GithubGsonTransformer transformer = new GithubGsonTransformer();

    /**
     * Holds the constant's name, so mockPartialSettings looks first for
     * /settings/mockPartialSettings.json.
     */
    private final String jsonFile = this.toString();

    public String loadJson()
    {
        try (Scanner scanner = new Scanner(getInputStream(), "UTF-8"))
        {
            // The end-of-input delimiter makes the whole stream one token; an empty file makes
            // next() throw NoSuchElementException.
            return scanner.useDelimiter("\\Z").next();
        }
    }

    public <T> T parseIntoObject(Class<T> clazz)
    {
        return transformer.deserialize(loadJson(), clazz);
    }

    private InputStream getInputStream()
    {
        // The first directory in dirs with a matching resource wins; if neither has one, a
        // RuntimeException naming the constant is thrown.
        return dirs.stream()
                   .map(dir -> String.format("%s/%s.json", dir, jsonFile))
                   .map(file -> getClass().getResourceAsStream(file))
                   .filter(stream -> stream != null)
                   .findFirst()
                   .orElseThrow(() -> new RuntimeException("failed to find json file for " + this));
    }
}
