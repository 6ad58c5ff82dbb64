package io.renreria.github.repo.setup.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Color;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Protection;

/**
 * Lays one store's settings over another's: the overrides win for organization and labels, while
 * protections are merged from both stores, the override's winning a branch that both name.
 */
public class GithubRepositoryOverrideStore implements GithubRepositorySettingsStore
{
    private final GithubRepositorySettingsStore defaults;

    private final GithubRepositorySettingsStore overrides;

    public GithubRepositoryOverrideStore(GithubRepositorySettingsStore defaults,
                                         GithubRepositorySettingsStore overrides)
    {
        this.defaults = defaults;
        this.overrides = overrides;
    }

    @Override
    public Map<String, Color> getLabels()
    {
        Map<String, Color> labels = overrides.getLabels();
        return labels.isEmpty() ? defaults.getLabels() : labels;
    }

    @Override
    public String getOrganization()
    {
        String organization = overrides.getOrganization();
        return organization != null ? organization : defaults.getOrganization();
    }

    /**
     * @return both stores' protections, or null when neither has any
     */
    @Override
    public Map<String, Protection> getProtections()
    {
        Map<String, Protection> protections = new HashMap<>();
        Stream.of(defaults.getProtections(), overrides.getProtections())
              .filter(Objects::nonNull)
              .forEach(protections::putAll);
        return protections.isEmpty() ? null : protections;
    }
}
