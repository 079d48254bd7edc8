/*
 * Decides whether a lab experiment also offers a species of AMAZING rarity, and attaches that
 * offer to the lab's results. On experiment begin it rolls a chance from the parents' rarities. It
 * then picks an unlocked AMAZING species that shares a gene with either parent. The pick is kept
 * in labExtraSpeciesInfo until completion or speedup adds it to the result, and a discard clears
 * it. The pick, the last offer and the speedup flag are saved after each change. A debug HTTP form
 * can force the next offer.
 */
package com.cm.gfarm.api.zoo.model.premiumspecies;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.premiumspecies.info.PremiumSpeciesInfo;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class PremiumSpecies extends ZooAdapter {

	@Info
	public PremiumSpeciesInfo info;

	// /////////////////////////////
	// lab
	// /////////////////////////////

	public SpeciesInfo labExtraSpeciesInfo;

	/**
	 * Remembered so that the next selection can avoid offering the same species twice in a row
	 * when another candidate exists.
	 */
	public SpeciesInfo lastOfferedInLab;

	@Autowired
	@Bind
	public LevelLock levelLock;
	
	/**
	 * Saved and loaded from format version 1 onward.
	 */
	public int numDailyOffersWithoutPremiumSpecies;
	
	/**
	 * Set by a speedup so that the later completed event does not append the extra result a second
	 * time; a discard resets it.
	 */
	public boolean experimentSpeedup = false;

	// /////////////////////////////
	// debug
	// /////////////////////////////

	public String debugNextLabOfferId;

	// /////////////////////////////
	// operations
	// /////////////////////////////

	@Override
	public void init() {
		super.init();

		// The configured unlock level must reach the lock before onZooEvent checks isLocked.
		levelLock.unlockLevel = info.unlockLevel;
	}

	@Override
	public void start() {
		super.start();

		// An offer already held in labExtraSpeciesInfo at start is attached to the lab's current
		// result.
		appendExtraLabResult();
	}

	@Override
	public void clear() {
		super.clear();

		labExtraSpeciesInfo = null;
		lastOfferedInLab = null;
		debugNextLabOfferId = null;

		// The bound lock is reset along with the offer fields.
		levelLock.clear();
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		// While the level lock holds, every lab event is ignored, so no offer is made or cleared.
		if (!levelLock.isLocked()) {
			switch (type) {
			case labExperimentBegin: {
				labExtraSpeciesInfo = selectSpeciesToOfferInLab(zoo.lab.experimentResultValue);
				if (labExtraSpeciesInfo != null) {
					// Only a successful pick overwrites the memory, so a failed roll keeps the
					// previous offer for the repeat check.
					lastOfferedInLab = labExtraSpeciesInfo;
				}
				save();
				break;
			}
			case labExperimentCompleted: {
				// After a speedup the extra result was already appended, so completion does
				// nothing.
				if (!experimentSpeedup) {
					appendExtraLabResult();
					save();
				}
				break;
			}
			case labExperimentSpeedup: {
				experimentSpeedup = true;
				appendExtraLabResult();
				save();
				break;
			}
			// Falls through, so both discard events clear the pending offer and the speedup flag.
			case labExperimentResultDiscarded: {
				// no break;
			}
			case labExperimentOneResultDiscarded: {
				labExtraSpeciesInfo = null;
				experimentSpeedup = false;
				save();
				break;
			}
			case labExperimentExtraResultRotated: {
				// A rotation adopts whichever extra result the lab now shows as the pending offer.
				labExtraSpeciesInfo = zoo.lab.experimentResultValue.extraResult.get().info;
				save();
			}
			}
		}
	}

	private SpeciesInfo selectSpeciesToOfferInLab(LabExperimentResult labExperimentResult) {
		SpeciesInfo result;
		// A debug id set through the HTTP form bypasses the lock, the roll and every filter.
		if (!StringHelper.isEmpty(debugNextLabOfferId)) {
			SpeciesInfo species = zoo.lab.speciesApi.findSpeciesInfo(debugNextLabOfferId);
			result = species;
		} else {
			if (levelLock.isLocked()) {
				result = null;
			} else {

				// The chance is the sum of both parents' per-rarity probabilities, multiplied for
				// strict experiments: 0.05 + 0.10 = 0.15, times a multiplier of 2 gives 0.30, so a
				// roll of randomFloat(1.0f) at or below 0.30 passes.
				float chance = 0f;
				chance += info.labProbabilityByRarity[labExperimentResult.parent1.species.info.rarity.ordinal()];
				chance += info.labProbabilityByRarity[labExperimentResult.parent2.species.info.rarity.ordinal()];
				if (labExperimentResult.strict) {
					chance *= info.strictExperimentProbabilityMultiplier;
				}

				if (chance > 0f && randomizer.randomFloat(1.0f) <= chance) {
					// Collects the distinct gene infos of both parents, compared by identity.
					Array<GeneInfo> parentGenes = new Array<GeneInfo>(4);
					int i;
					for (i = 0; i < labExperimentResult.parent1.species.genes.size(); i++) {
						GeneInfo geneInfo = labExperimentResult.parent1.species.genes.get(i).info;
						if (!parentGenes.contains(geneInfo, true)) {
							parentGenes.add(geneInfo);
						}
					}
					for (i = 0; i < labExperimentResult.parent2.species.genes.size(); i++) {
						GeneInfo geneInfo = labExperimentResult.parent2.species.genes.get(i).info;
						if (!parentGenes.contains(geneInfo, true)) {
							parentGenes.add(geneInfo);
						}
					}
					Array<SpeciesInfo> options = new Array<SpeciesInfo>(4);
					SpeciesInfo speciesInfo;
					LibrarySpecies librarySpecies;
					// Candidates must be enabled in the lab, AMAZING, unlocked at the zoo's
					// current level, share at least one parent gene and not have reached their
					// maximum amount.
					for (i = 0; i < zoo.speciesApi.speciesInfoSet.size(); i++) {
						speciesInfo = zoo.speciesApi.speciesInfoSet.getByIndex(i);
						if (!zoo.lab.isAmazingSpecieDisabled(speciesInfo)) {
							if (speciesInfo.rarity == SpeciesRarity.AMAZING) {
								if (speciesInfo.unlockLevel <= zoo.metrics.getLevelValue()) {
									librarySpecies = zoo.library.getLibrarySpecies(speciesInfo.id);
									boolean parentGeneFound = false;
									for (int j = 0; j < librarySpecies.genes.size(); j++) {
										GeneInfo geneInfo = librarySpecies.genes.get(j).info;
										if (parentGenes.contains(geneInfo, true)) {
											parentGeneFound = true;
											break;
										}
									}
									if (parentGeneFound) {
										SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(librarySpecies.info);
										if (!speciesStats.maxAmountReached.getBoolean()) {
											options.add(librarySpecies.info);
										}
									}
								}
							}
						}
					}
					if (options.size > 0) {
						// The last offer is dropped only when another option remains: with options
						// {A, B} and last A, B is picked; with only {A}, A stays.
						if (lastOfferedInLab != null && options.size > 1) {
							options.removeValue(lastOfferedInLab, true);
						}
						// Picks one remaining option at random by index.
						SpeciesInfo item = options.get(randomizer.randomInt(options.size));
						result = item;
					} else {
						result = null;
					}
				} else {
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * If the combined results lack the pending species, it becomes the extra result of
	 * experimentResultValue. Then an experiment result with no extra result changes only when its
	 * main result differs from the pending species and is not AMAZING. A strict experiment gains
	 * the species as its extra result. Otherwise the main result is replaced and the pending offer
	 * is used up.
	 */
	private void appendExtraLabResult() {
		if (labExtraSpeciesInfo != null) {
			LabCombineResult combineResult = zoo.lab.combineResult.get();
			if (combineResult != null) {
				LabResult amazingLabResult = null;
				for (int i = 0; i < combineResult.results.size(); i++) {
					LabResult labResult = combineResult.results.get(i);
					// Species are matched by id, not by instance.
					if (labResult.species.info.id.equals(labExtraSpeciesInfo.id)) {
						amazingLabResult = labResult;
						break;
					}
				}
				if (amazingLabResult == null) {
					LibrarySpecies ls = zoo.library.getLibrarySpecies(labExtraSpeciesInfo);
					zoo.lab.experimentResultValue.setExtraResult(ls);
				}
				LabExperimentResult experimentResult = zoo.lab.experimentResult.get();
				if (experimentResult != null) {
					if (!experimentResult.extraResult.isNotNull()) {
						LibrarySpecies resultResult = experimentResult.result.get();
						if (resultResult != null) {
							if (!resultResult.info.id.equals(labExtraSpeciesInfo.id)) {
								if (resultResult.info.rarity != SpeciesRarity.AMAZING) {
									if (experimentResult.strict) {
										experimentResult.setExtraResult(amazingLabResult.species.librarySpecies);
									} else {
										experimentResult.replaceResult(amazingLabResult.species.librarySpecies);
										labExtraSpeciesInfo = null;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first species whose skuId equals productId, or null when none
	 * does, including when productId is null.
	 */
	public SpeciesInfo findSpeciesInfoBySku(String productId) {
		SpeciesInfo result = null;
		SpeciesInfo speciesInfo;
		for (int i = 0; i < zoo.speciesApi.speciesInfoSet.size(); i++) {
			speciesInfo = zoo.speciesApi.speciesInfoSet.getByIndex(i);
			if (speciesInfo.skuId != null && speciesInfo.skuId.equals(productId)) {
				result = speciesInfo;
				break;
			}
		}
		return result;
	}

	// /////////////////////////////
	// persistence
	// /////////////////////////////

	@Override
	public byte getVersion() {
		// Raising this number requires a matching branch in load.
		return 3;
	}

	@Override
	public void save(DataIO dataio) {
		// Write order must match the read order in load.
		dataio.writeIdHash(labExtraSpeciesInfo);
		dataio.writeIdHash(lastOfferedInLab);
		dataio.writeInt(numDailyOffersWithoutPremiumSpecies);
		dataio.writeBoolean(experimentSpeedup);
	}

	@Override
	public void load(DataIO dataio) {
		InfoSet<SpeciesInfo> speciesInfoSet = zoo.speciesApi.getSpeciesInfoSet();
		labExtraSpeciesInfo = dataio.readIdHash(speciesInfoSet);
		lastOfferedInLab = dataio.readIdHash(speciesInfoSet);
		// Versions 0 to 2 stored five more values after the two ids; they are read and discarded
		// to stay aligned. Version 0 has no offer count and versions up to 1 have no speedup flag.
		if (version < 3) {
			// skip data of older versions
			dataio.readInt();
			dataio.readLong();
			dataio.readByte();
			dataio.readInt();
			dataio.readLong();
		}
		if (version > 0) {
			numDailyOffersWithoutPremiumSpecies = dataio.readInt();
		}
		if (version > 1) {
			experimentSpeedup = dataio.readBoolean();
		}
	}

	// /////////////////////////////
	// http
	// /////////////////////////////

	private static final String CMD_SWITCH_NEXT_LAB_OFFER = "switchNextLabOffer";
	private static final String PARAM_NEXT_LAB_OFFER_ID_LIST = "nextLabOfferIdList";
	private static final String PARAM_NEXT_LAB_OFFER_ID = "nextLabOffer";

	@Override
	public String getHttpPath() {
		return "/zoo-" + getSimpleName();
	}

	@Override
	public void processRequest(HttpRequest request) {
		// The command only needs to be non-empty. A typed id wins over the dropdown, and choosing
		// the empty dropdown entry sets an empty id, which restores normal selection.
		if (!StringHelper.isEmpty(request.get(CMD_SWITCH_NEXT_LAB_OFFER))) {
			String nextLabOfferId = request.get(PARAM_NEXT_LAB_OFFER_ID);
			if (nextLabOfferId != null) {
				debugNextLabOfferId = nextLabOfferId;
			} else {
				debugNextLabOfferId = request.get(PARAM_NEXT_LAB_OFFER_ID_LIST);
			}
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		html.form();

		html.h3(new StringBuilder("next species offer in lab: ")
				.append(debugNextLabOfferId == null ? "" : debugNextLabOfferId).toString());

		html.select();
		html.attr("name", PARAM_NEXT_LAB_OFFER_ID_LIST);
		// The empty option is preselected when no debug override is set.
		html.selectOption("", "", StringHelper.isEmpty(debugNextLabOfferId));
		for (SpeciesInfo speciesInfo : zoo.lab.speciesApi.speciesInfoSet) {
			html.selectOption(speciesInfo.id, speciesInfo.id, speciesInfo.id.equals(debugNextLabOfferId));
		}
		html.endSelect();

		html.submit(CMD_SWITCH_NEXT_LAB_OFFER, "submit");

		html.endForm();
	}
}
