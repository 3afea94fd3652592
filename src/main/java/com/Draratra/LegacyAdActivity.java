package com.Draratra;

/**
 * Deprecated subclass of AudienceNetworkActivity without additional behaviour.
 */
@Deprecated
public class LegacyAdActivity extends AudienceNetworkActivity {}
