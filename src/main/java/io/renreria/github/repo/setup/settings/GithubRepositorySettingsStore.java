package io.renreria.github.repo.setup.settings;

import java.util.Map;

import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Color;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Protection;

/**
 * Where the settings of a GitHub repository are read from.
 */
public interface GithubRepositorySettingsStore
{
    Map<String, Color> getLabels();

    String getOrganization();

    /**
     * @return the branch protections, keyed by branch
     */
    Map<String, Protection> getProtections();
}
