/*
 * Holds one repository's settings as plain fields filled in from JSON, and answers the three store
 * getters straight from those fields. The collection fields start out empty, so settings that
 * leave out labels or protections read as empty maps rather than null.
 * GithubRepositoryOverrideStore relies on this when it falls back to its defaults on an empty map.
 * Color and Protection are the value types held in the label and protection maps.
 */
package io.renreria.github.repo.setup.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of a GitHub repository, as read from JSON; collections left out come back empty.
 */
public class GithubRepositorySettings implements GithubRepositorySettingsStore
{
    private boolean autoInit;

    private boolean clandestine;

    private List<String> collaborators = new ArrayList<>();

    /**
     * An empty map here makes an override store use its defaults' labels instead.
     */
    private Map<String, Color> labels = new HashMap<>();

    /**
     * Null when the JSON leaves it out, which an override store treats as unset and then takes the
     * default's organization.
     */
    private String organization;

    private Map<String, Protection> protections = new HashMap<>();

    private List<String> teams = new ArrayList<>();

    public List<String> getCollaborators()
    {
        return collaborators;
    }

    @Override
    public Map<String, Color> getLabels()
    {
        return labels;
    }

    @Override
    public String getOrganization()
    {
        return organization;
    }

    @Override
    public Map<String, Protection> getProtections()
    {
        return protections;
    }

    public List<String> getTeams()
    {
        return teams;
    }

    public boolean isAutoInit()
    {
        return autoInit;
    }

    public boolean isClandestine()
    {
        return clandestine;
    }

    /**
     * A label's colour, held as the string it was written as.
     */
    public static final class Color
    {
        private final String value;

        private Color(String value)
        {
            this.value = value;
        }

        @Override
        public boolean equals(Object other)
        {
            // Compares the stored strings exactly, so two colours that differ only in letter case
            // are unequal; hashCode hashes the same string to stay consistent with this.
            return other instanceof Color && value.equals(((Color) other).value);
        }

        public static Color from(String value)
        {
            return new Color(value);
        }

        @Override
        public int hashCode()
        {
            return value.hashCode();
        }
    }

    /**
     * The protection of one branch: the status checks it requires and who may push to it.
     */
    public static class Protection
    {
        private List<String> pushAccess = new ArrayList<>();

        private List<String> requiredStatusChecks = new ArrayList<>();

        public List<String> getPushAccess()
        {
            return pushAccess;
        }

        public List<String> getRequiredStatusChecks()
        {
            return requiredStatusChecks;
        }
    }
}
