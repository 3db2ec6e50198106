/*
 * Match modes chosen by a version pattern's trailing "+", "*" or neither.
 */
package se.zenmelia.phantom.auth;

enum VersionMatchType
{
    /**
     * HIGHER also accepts newer versions; HIGHER and ANY accept extra trailing tokens, EXACT needs
     * equal token counts.
     */
    HIGHER, ANY, EXACT;
}
