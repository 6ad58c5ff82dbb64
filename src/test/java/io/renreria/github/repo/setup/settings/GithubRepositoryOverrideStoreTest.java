/*
 * Tests a store that layers one settings store over another: overrides replace defaults for
 * organization and labels, and protections from both are merged. Each test stubs mocked default
 * and override stores through given helpers, calls the store under test through when helpers that
 * save results in fields, and checks those fields in then helpers. A then helper therefore reads
 * only what an earlier when helper stored. One test swaps the mocks for settings parsed from test
 * files to check the layering end to end.
 */
package io.renreria.github.repo.setup.settings;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import io.renreria.github.RepositorySettingsTestFiles;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Color;
import io.renreria.github.repo.setup.settings.GithubRepositorySettings.Protection;

/**
 * Overrides win over defaults for organization and labels, while protections are merged from both
 * stores.
 */
public class GithubRepositoryOverrideStoreTest
{
    /**
     * The store under test, built over the two mocks in before and replaced by
     * givenParsedChecksOnlyOverParsedDefaults when a test needs real parsed settings.
     */
    private GithubRepositoryOverrideStore delegate;

    /**
     * Filled by whenGetLabels and read by the label assertions; it stays null if a test never
     * calls the matching when helper.
     */
    private Map<String, Color> labels;

    /**
     * A mocked Protection is used only by identity: containsValue and equalTo match it against the
     * exact mock returned by a stub.
     */
    @Mock
    private Protection mockDefaultProtection;

    @Mock
    private GithubRepositorySettingsStore mockDefaults;

    @Mock
    private Protection mockOverrideProtection;

    @Mock
    private GithubRepositorySettingsStore mockOverrides;

    /**
     * Filled by whenGetOrganization; compared either with a literal or with a fresh call on a
     * mocked store.
     */
    private String organization;

    /**
     * Filled by whenGetProtections; null is a valid result here, since thenProtectionsAreNull
     * asserts it.
     */
    private Map<String, Protection> protections;

    @BeforeEach
    public void before()
    {
        // The @Mock fields stay null until initMocks runs, so the store must be built after it.
        MockitoAnnotations.initMocks(this);
        delegate = new GithubRepositoryOverrideStore(mockDefaults, mockOverrides);
    }

    @Test
    public void testGetDefaultLabels()
    {
        // Override labels are unstubbed, and Mockito then returns an empty map, which must fall
        // back to the defaults.
        givenDefaultLabels();
        whenGetLabels();
        thenDefaultLabelsReturned();
    }

    @Test
    public void testGetDefaultOrganization()
    {
        // Unstubbed override organization returns null, which must fall back to the default.
        givenADefaultOrganization();
        whenGetOrganization();
        thenDefaultOrganizationReturned();
    }

    @Test
    public void testGetOverrideLabels()
    {
        givenOverrideLabels();
        whenGetLabels();
        thenOverrideLabelsReturned();
    }

    @Test
    public void testGetOverrideOrganization()
    {
        givenAnOverrideOrganization();
        whenGetOrganization();
        thenOverrideOrganizationReturned();
    }

    @Test
    public void testLayerParsedSettings()
    {
        // Mocks play no part in this test, because the given step replaces the delegate. Every
        // when step runs before the single then step that checks all three results.
        givenParsedChecksOnlyOverParsedDefaults();
        whenGetOrganization();
        whenGetLabels();
        whenGetProtections();
        thenLayeredSettingsReturned();
    }

    @Test
    public void testMergedProtections()
    {
        givenDefaultProtectionsSet();
        givenOverrideProtectionsSet();
        whenGetProtections();
        thenMapContainsDefaultProtections();
        // The keys are distinct, so both entries must survive the merge; clashing keys are not
        // exercised here.
        thenMapContainsOverrideProtections();
    }

    @Test
    public void testNoProtectionsSet()
    {
        givenNoDefaultProtectionsSet();
        givenNoOverrideProtectionsSet();
        whenGetProtections();
        // With neither store set, the result is null, not an empty map.
        thenProtectionsAreNull();
    }

    @Test
    public void testOnlyDefaultProtectionsSet()
    {
        givenDefaultProtectionsSet();
        givenNoOverrideProtectionsSet();
        whenGetProtections();
        thenMapContainsDefaultProtections();
    }

    @Test
    public void testOnlyOverrideProtectionsSet()
    {
        givenOverrideProtectionsSet();
        givenNoDefaultProtectionsSet();
        whenGetProtections();
        thenMapContainsOverrideProtections();
    }

    @Test
    public void testOverrideProtectionWinsSameBranch()
    {
        // Both stores use the key master, so only the merge rule decides which protection remains.
        givenDefaultAndOverrideProtectionsForMaster();
        whenGetProtections();
        thenMasterProtectionIsOverride();
    }

    private void givenADefaultOrganization()
    {
        when(mockDefaults.getOrganization()).thenReturn("default-org");
    }

    private void givenAnOverrideOrganization()
    {
        when(mockOverrides.getOrganization()).thenReturn("override-org");
    }

    /**
     * Two different protection mocks under one key let the assertion tell which store's entry was
     * kept.
     */
    private void givenDefaultAndOverrideProtectionsForMaster()
    {
        when(mockDefaults.getProtections()).thenReturn(Collections.singletonMap("master", mockDefaultProtection));
        when(mockOverrides.getProtections()).thenReturn(Collections.singletonMap("master", mockOverrideProtection));
    }

    private void givenDefaultLabels()
    {
        // The two stores use different keys and colours so the result shows which store supplied
        // it.
        when(mockDefaults.getLabels()).thenReturn(Collections.singletonMap("default", Color.from("#00000")));
    }

    private void givenDefaultProtectionsSet()
    {
        when(mockDefaults.getProtections()).thenReturn(Collections.singletonMap("default", mockDefaultProtection));
    }

    private void givenNoDefaultProtectionsSet()
    {
        // Mockito returns an empty map for an unstubbed Map method, so null has to be stubbed
        // explicitly to drive the store's null path.
        when(mockDefaults.getProtections()).thenReturn(null);
    }

    private void givenNoOverrideProtectionsSet()
    {
        // The same explicit null is used for the override side, so each store's missing case can
        // be combined with the other store's set case.
        when(mockOverrides.getProtections()).thenReturn(null);
    }

    private void givenOverrideLabels()
    {
        when(mockOverrides.getLabels()).thenReturn(Collections.singletonMap("override", Color.from("#00001")));
    }

    private void givenOverrideProtectionsSet()
    {
        when(mockOverrides.getProtections()).thenReturn(Collections.singletonMap("override", mockOverrideProtection));
    }

    private void givenParsedChecksOnlyOverParsedDefaults()
    {
        // Both settings objects are parsed from test files into GithubRepositorySettings, the same
        // type the store is built from here, so no mock is involved.
        delegate = new GithubRepositoryOverrideStore(
                RepositorySettingsTestFiles.mockRepositoryDefaults.parseIntoObject(GithubRepositorySettings.class),
                RepositorySettingsTestFiles.mockRepositoryChecksOnly.parseIntoObject(GithubRepositorySettings.class));
    }

    private void thenDefaultLabelsReturned()
    {
        assertThat(labels, notNullValue());
        // A null check alone would also pass for an empty map, so emptiness is ruled out before
        // the key and colour are checked.
        assertThat(labels.isEmpty(), equalTo(false));

        assertThat(labels.keySet(), hasItem("default"));
        // Color.from is called again here, so this match relies on Color's equality rather than on
        // object identity.
        assertThat(labels.values(), hasItem(Color.from("#00000")));
    }

    private void thenDefaultOrganizationReturned()
    {
        // This assertion itself calls mockDefaults.getOrganization(), so times(2) counts that call
        // plus the single call made by the store.
        assertThat(organization, equalTo(mockDefaults.getOrganization()));
        verify(mockOverrides).getOrganization();
        verify(mockDefaults, times(2)).getOrganization();
    }

    private void thenLayeredSettingsReturned()
    {
        // Values the test expects from the parsed defaults sit next to the develop protection and
        // its build check, so one test covers the organization, labels and protections together.
        assertThat(organization, equalTo("default-org"));
        assertThat(labels.get("bug"), equalTo(Color.from("#d73a4a")));
        // containsInAnyOrder requires exactly these two keys, so an extra branch from either file
        // would fail this test.
        assertThat(protections.keySet(), containsInAnyOrder("master", "develop"));
        assertThat(protections.get("develop").getRequiredStatusChecks(), hasItem("build"));
    }

    private void thenMapContainsDefaultProtections()
    {
        assertThat(protections.isEmpty(), equalTo(false));
        assertThat(protections.containsKey("default"), equalTo(true));
        // Key and value are checked separately; together they confirm that the default entry came
        // through the merge unchanged.
        assertThat(protections.containsValue(mockDefaultProtection), equalTo(true));
    }

    private void thenMapContainsOverrideProtections()
    {
        assertThat(protections.isEmpty(), equalTo(false));
        assertThat(protections.containsKey("override"), equalTo(true));
        assertThat(protections.containsValue(mockOverrideProtection), equalTo(true));
    }

    private void thenMasterProtectionIsOverride()
    {
        // Matching the override mock by identity means the test fails if the default protection
        // for master had been kept instead.
        assertThat(protections.get("master"), equalTo(mockOverrideProtection));
    }

    private void thenOverrideLabelsReturned()
    {
        assertThat(labels, notNullValue());
        assertThat(labels.isEmpty(), equalTo(false));

        assertThat(labels.keySet(), hasItem("override"));
        assertThat(labels.values(), hasItem(Color.from("#00001")));
    }

    private void thenOverrideOrganizationReturned()
    {
        // The assertion's extra call lands on mockOverrides; verifyZeroInteractions proves
        // defaults are never consulted once an override is present.
        assertThat(organization, equalTo(mockOverrides.getOrganization()));
        // Any call on mockDefaults, including one made by the store before it checks the override,
        // makes this verification fail.
        verifyZeroInteractions(mockDefaults);
    }

    private void thenProtectionsAreNull()
    {
        // Null, not empty, is the expected result when neither store sets protections.
        assertThat(protections, nullValue());
    }

    private void whenGetLabels()
    {
        labels = delegate.getLabels();
    }

    private void whenGetOrganization()
    {
        organization = delegate.getOrganization();
    }

    private void whenGetProtections()
    {
        // The result is stored as returned, so a null from the store reaches
        // thenProtectionsAreNull without being changed.
        protections = delegate.getProtections();
    }

}
