/*
 * Checks that a settings JSON resource deserializes into a Project with the expected name and with
 * GithubRepositorySettings holding the expected values. Each test runs given, when and then steps
 * that share state through instance fields. A given step sets expectedName and testFile,
 * whenParseIntoObject fills project from testFile, and the checks then read project, so the steps
 * must run in that order.
 */
package io.renreria.github.repo.setup.settings;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.notNullValue;

import io.renreria.Project;
import io.renreria.github.RepositorySettingsTestFiles;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Protection;

import org.junit.jupiter.api.Test;

public class GithubRepositorySettingsStoreTest
{
    /**
     * Name the checks expect the parsed project to carry, set by a given step.
     */
    private String expectedName;

    /**
     * Result of whenParseIntoObject, read by every check.
     */
    private Project project;

    private RepositorySettingsTestFiles testFile;

    @Test
    public void testDeserializeCompleteSettings()
    {
        givenACompleteSettingsFile();
        whenParseIntoObject();
        thenProjectIsCorrect();
        theCompleteSettingsAreCorrect();
    }

    @Test
    public void testDeserializePartialSettings()
    {
        givenAPartialSettingsFile();
        whenParseIntoObject();
        thenProjectIsCorrect();
        thePartialSettingsAreCorrect();
    }

    private void givenACompleteSettingsFile()
    {
        expectedName = "mock-complete-settings";
        testFile = RepositorySettingsTestFiles.mockCompleteSettings;
    }

    private void givenAPartialSettingsFile()
    {
        expectedName = "mock-partial-settings";
        testFile = RepositorySettingsTestFiles.mockPartialSettings;
    }

    private void theCompleteSettingsAreCorrect()
    {
        // The cast throws ClassCastException if the settings did not deserialize as
        // GithubRepositorySettings.
        GithubRepositorySettings settings = (GithubRepositorySettings) project.getRepositorySettings();

        assertThat(settings.getOrganization(), equalTo("sample-org"));
        assertThat(settings.isAutoInit(), equalTo(true));
        assertThat(settings.isClandestine(), equalTo(true));

        assertThat(settings.getLabels().isEmpty(), equalTo(false));
        assertThat(settings.getTeams().isEmpty(), equalTo(false));
        assertThat(settings.getCollaborators().isEmpty(), equalTo(false));

        assertThat(settings.getProtections().isEmpty(), equalTo(false));

        // Protections are looked up by branch name, so a missing master entry fails the null check
        // below.
        Protection protection = settings.getProtections().get("master");
        assertThat(protection, notNullValue());
        // The complete file must list the project's own name among master's required status
        // checks.
        assertThat(protection.getRequiredStatusChecks(), hasItems(project.getName()));
    }

    private void thenProjectIsCorrect()
    {
        assertThat(project, notNullValue());
        assertThat(project.getName(), equalTo(expectedName));
        assertThat(project.getRepositorySettings(), notNullValue());
    }

    private void thePartialSettingsAreCorrect()
    {
        GithubRepositorySettings settings = (GithubRepositorySettings) project.getRepositorySettings();

        assertThat(settings.getOrganization(), equalTo("sample-org"));
        assertThat(settings.isAutoInit(), equalTo(true));
        // Unlike the complete case, clandestine is expected false here, while autoInit is still
        // true.
        assertThat(settings.isClandestine(), equalTo(false));

        assertThat(settings.getLabels().isEmpty(), equalTo(true));
        assertThat(settings.getTeams().isEmpty(), equalTo(false));
        assertThat(settings.getCollaborators().isEmpty(), equalTo(true));

        assertThat(settings.getProtections().isEmpty(), equalTo(false));

        Protection protection = settings.getProtections().get("master");
        assertThat(protection, notNullValue());
        // Master protection exists but with no required checks, and push access must still be set.
        assertThat(protection.getRequiredStatusChecks().isEmpty(), equalTo(true));
        assertThat(protection.getPushAccess(), notNullValue());
    }

    private void whenParseIntoObject()
    {
        // Finds the resource through the enum's directory search, so a missing file throws before
        // any assertion runs.
        project = testFile.parseIntoObject(Project.class);
    }
}
