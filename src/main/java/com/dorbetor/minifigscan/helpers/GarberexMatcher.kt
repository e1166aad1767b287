/*
 * Declares data holders only, with no behaviour. GarberexMatch is the root and holds series,
 * connections, warnings, replacements, id code groups and two nested string maps. FilesMatch lists
 * versioned file entries along with shared and static dynamic links. Link and DynamicLink are
 * reused by connections, news entries, series and FilesMatch, so changing either affects all of
 * them. Each holder carries @Keep, so code shrinking leaves its class and members in place.
 */
package com.dorbetor.minifigscan.helpers

import androidx.annotation.Keep

class GarberexMatcher {
    /**
     * A link with a required name and url; every other field is nullable, so readers must handle
     * an absent icon, priority, position or translations.
     */
    @Keep
    data class Link(
        val name: String, val url: String,
        val translationKey: String?,
        val icon: String?,
        val openInPlace: Boolean?,
        val isAffiliate: Boolean?,
        val priority: Int?,
        val position: Int?,
        val displayName: String?,
        val translations: Map<String, String>?
    )

    /**
     * Describes a link by seller and product instead of a url, optionally narrowed by filter,
     * restrict and three id fields; its display fields mirror Link.
     */
    @Keep
    data class DynamicLink(
        val name: String, val seller: String, val product: String,
        val filter: String?, val restrict: String?,
        val legoserieId: String?, val legominifigId: String?, val legoSetId: String?,
        val translationKey: String?,
        val icon: String?,
        val openInPlace: Boolean?,
        val isAffiliate: Boolean?,
        val priority: Int?,
        val position: Int?,
        val displayName: String?,
        val translations: Map<String, String>?
    )

    @Keep
    data class FileDefinition(
        val version: Int,
        val name: String
    )

    /**
     * Only id is required. newsid, links and purchases default to null, but both dynamic lists
     * have no default and must be passed explicitly, even as null.
     */
    @Keep
    data class ConnectionDefinition(
        val id: String,
        val newsid: Int? = null,
        val links: Map<String, Link>? = null,
        val purchases: Map<String, Link>? = null,
        val dynamiclinks: List<DynamicLink>?,
        val dynamicpurchases: List<DynamicLink>?
    )

    @Keep
    data class ReplacementDefinition(
        val code: String,
        val id: String,
        val probability: Int?
    )

    /**
     * Every field is nullable, and all except the two dynamic link lists default to null.
     */
    @Keep
    data class NewsDefinition(
        val version: Int? = null,
        val id: Int? = null,
        val prefix: String? = null,
        val countries: String? = null,
        val image: String? = null,
        val type: Int? = null,
        val subtype: String? = null,
        val appversion: String? = null,
        val text: Map<String, String>? = null,
        val posts: Map<String, String>? = null,
        val links: Map<String, Link>? = null,
        val purchases: Map<String, Link>? = null,
        val dynamiclinks: List<DynamicLink>?,
        val dynamicpurchases: List<DynamicLink>?
    )

    @Keep
    data class WarningDefinition(val code: String, val message: Map<String, String>?)

    /**
     * Only id, name and minifigs are non-null; minifigs is a plain list of strings.
     */
    @Keep
    data class SeriesDefinition(
        val id: String, val name: String, val scantype: Int?,
        val serietype: Int?, val seriesubtype: Int?, val setId: String?,
        val date: String?, val newsid: Int?,
        val links: Map<String, Link>?, val purchases: Map<String, Link>?,
        val dynamiclinks: List<DynamicLink>?,
        val dynamicpurchases: List<DynamicLink>?,
        val shareddynamiclinks: List<DynamicLink>?,
        val shareddynamicpurchases: List<DynamicLink>?,
        val message: Map<String, String>?,
        val imagesversion: Int?, val imagespath: String?, val imagesextension: String?,
        val minifigs: List<String>
    )

    /**
     * Groups several codes under a single id.
     */
    @Keep
    data class GarberexMatchCodes(val id: String, val codes: List<String>)

    /**
     * Only version, series and names are required; the other collections may be null.
     */
    @Keep
    data class GarberexMatch(
        val version: Int,
        val series: List<SeriesDefinition>,
        val connections: List<ConnectionDefinition>?,
        val warnings: List<WarningDefinition>?,
        val replacements: List<ReplacementDefinition>?,
        val idcodes: List<GarberexMatchCodes>?,
        val titles: Map<String, Map<String, String>>?,
        val names: Map<String, Map<String, String>>
    )

    /**
     * Only version and files are required; the four dynamic link lists may be null.
     */
    @Keep
    data class FilesMatch(
        val version: Int,
        val files: List<FileDefinition>,
        val shareddynamiclinks: List<DynamicLink>?,
        val shareddynamicpurchases: List<DynamicLink>?,
        val staticdynamiclinks: List<DynamicLink>?,
        val staticdynamicpurchases: List<DynamicLink>?
    )
}
