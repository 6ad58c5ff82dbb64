package io.renreria;

import io.renreria.github.repo.setup.settings.GithubRepositorySettingsStore;

/**
 * A project, as read from JSON: its name and the settings of its GitHub repository.
 */
public class Project
{
    private String name;

    private GithubRepositorySettingsStore repositorySettings;

    public String getName()
    {
        return name;
    }

    public GithubRepositorySettingsStore getRepositorySettings()
    {
        return repositorySettings;
    }
}
