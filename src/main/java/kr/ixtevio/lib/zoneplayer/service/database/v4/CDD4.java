package kr.ixtevio.lib.zoneplayer.service.database.v4;

import kr.ixtevio.lib.zoneplayer.service.database.CDD;

/**
 * Column names used only by the version 4 schema, on top of the shared CDD names.
 */
interface CDD4 extends CDD {
}
