/*
 * Extends GroupSettings with no members, so every behavior is inherited unchanged.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;

public class CustomGroupId extends GroupSettings {
}
