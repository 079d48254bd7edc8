/*
 * Enumerates quest identifiers as plain named constants, including main-line, social, breeding,
 * removal and status quests. Lookup is only by name through find, which normalises dashes first.
 * Many status_ constants share their names with StatusQuestType constants, so one id string can
 * resolve in both enums.
 */
package com.cm.gfarm.api.zoo.model.status.quest;

import lorvario.util.lang.LangHelper;

public enum QuestId {

	qMain_1,
	qMain_2,
	qMain_3,
	qMain_4,
	qMain_5,
	qMain_6,
	qMain_7,
	qMain_8,
	qMain_9,
	qMain_10,
	qMain_11,
	qMain_12,
	qMain_13,
	qMain_14,
	qMain_15,

	q1,
	q2,
	q3,
	q5,
	status_q6_3,
	q6_2,
	status_q6_1,
	status_qBreed,
	status_qSpecies,

	qAssistant,
	qVisit,
	qButterfly,
	qGPS,
	qTwitter,
	qFB,

	qFilmmaker,
	qShell1,
	qShell2,
	qYoutube,
	qInstagram,
	qQQ,
	qWeibo,

	qCM,
	vipGuidance,
	
	q7,
	q8,
	q9,
	q10,
	
	breed_species,
	breed_exact,
	breed_rarity,
	breed_result_species,
	breed_result_rarity,
	
	remove,
	remove_bush,
	remove_snag,
	remove_tree,
	remove_outcrop,
	remove_boulder,
	remove_pond,
	
	zooManage,
	upgrade,
	upgrade_exact, 
	guide,
	collect,
	collect_exact,
	quiz, 
	diver,
	butterfly_exact,
	
	status_species_guide_0,
	status_species_any_0,
	status_kiosk_guide_0,
	status_kiosk_any_0,
	status_species_exact,
	status_species_rarity_min,
	status_species_rarity_any,
	status_species_second,
	status_kiosks_exact,
	status_emporium_exact,
	status_kiosk_any,
	status_emporium_any,
	status_kiosk_upgrade_exact,
	status_kiosk_upgrade_any,
	status_decoration_more_beauty,
	status_decoration_less_beauty,
	status_baby_any,
	status_baby_rarity,
	status_baby_exact_pair,
	status_baby_exact_single,
	status_baby_collect,

	status_kiosk_collect,
	status_pair_collect,
	status_species_collect,
	status_emporium_collect,
	status_decoration_count_collect,
	status_decoration_collect,
	status_guide_baby,
	status_guide_decorations,
	status_guide_kiosk,
	status_guide_emporium,
	status_guide_species,

	status_management_deco,
	status_management_baby,
	status_management_friends,
	
	q_tutor1,
	q_tutor2,
	q_tutor3,
	q4,
	q4_1,
	q4_2,
	;
	
	/**
	 * Each dash in name is turned into an underscore before lookup, so "q4-1" matches q4_1 and
	 * "status-baby-any" matches status_baby_any. A null name fails on replace before the lookup
	 * runs.
	 */
	public static QuestId find(String name) {
		return LangHelper.enumFindByName(QuestId.class, name.replace('-', '_'));
	}
}
