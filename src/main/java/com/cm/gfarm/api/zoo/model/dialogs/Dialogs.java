/*
 * Drives the speech bubbles of zoo units by attaching Dialog components to visitors, species and
 * other units, filling them with emotions from the emotion catalog and removing them again.
 * Two-party dialogs start from visitor movement, toward another visitor or a nearby species in a
 * search rectangle, and from successful guides. One-party monologs start from zoo events such as
 * requests, quizzes, species moves and management tasks. Both paths go through populateEmotions
 * and activateDialog, which sets the icon count and schedules the speaker-change timer, and
 * stopDialog ends both sides of a pair together. Movable events are heard after binding and unit
 * registry events after start, so a unit about to leave the registry loses its dialog first.
 */
package com.cm.gfarm.api.zoo.model.dialogs;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.dialogs.info.EmotionInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideResult;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMove;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.quiz.QuizState;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Cell2D;

/**
 * Serves both as the movable-event callback through call and as a unit registry listener, of which
 * only beforeRemove does any work.
 */
public class Dialogs extends ZooAdapter implements Callable.CP2<Unit, MovableEventType>, RegistryListener<Unit> {

	/**
	 * Emotion catalog; populateEmotions keeps the entries whose flags match a requested id.
	 */
	@Info
	public InfoSet<EmotionInfo>	emotions;

	@Info
	public VisitorsInfo			info;
	
	@Info
	public ZooViewInfo			zooViewInfo;
	
	/**
	 * Guards start and clear so the registry listener is added at most once and removed only if it
	 * was added.
	 */
	private boolean				started;

	@Override
	protected void onBind( Zoo zoo_ ) {
		super.onBind( zoo_ );
		// Registers for movable events so that call sees each cell change.
		zoo_.movables.getMovableListeners().add( this );
	}

	@Override
	protected void onUnbind( Zoo zoo_ ) {
		zoo.movables.getMovableListeners().remove( this );
		// Ends each remaining non-void dialog through stopDialog, taking it from the front of the
		// component list, so bubbles and partner dialogs are released before unbinding.
		Array<Dialog> dialogs = zoo.unitManager.getComponents( Dialog.class );
		while ( dialogs.size > 0 ) {
			Dialog dialog = dialogs.get( 0 );
			if ( !dialog.isVoid() )
				stopDialog( dialog.getUnit() );
		}
		super.onUnbind( zoo_ );
	}

	@Override
	public void clear() {
		super.clear();
		if ( started ) {
			unitManager.getUnits().removeListener( this );
			started = false;
		}
	}
	
	@Override
	public void start() {
		super.start();
		if ( !started ) {
			unitManager.getUnits().addListener( this );
			started = true;
		}
	}
	
	/**
	 * Creates a dialog from unit toward unitTarget, or a monolog when the target is null or a
	 * building. Nothing changes if either side already carries a Dialog, so neither side gets a
	 * second one.
	 */
	void startDialog( Unit unit, Unit unitTarget, boolean addImmediately ) {
		if ( unit.containsComponent( Dialog.class ) )
			return;
		if ( unitTarget != null && unitTarget.containsComponent( Dialog.class ) )
			return;

		Dialog dialog = unit.addComponent( Dialog.class );
		dialog.anotherUnit = unitTarget;
		if ( dialog.anotherUnit != null ) {
			// The emotion id follows the target kind: attractions and malls use 2048, decorations
			// 4096, requests, questions, VIPs and visitors 512, species 1024. Any other kind or
			// building type keeps 0.
			int emoticonId = 0;
			Obj obj = dialog.anotherUnit.get( Obj.class );
			switch ( obj.type ) {
				case BUILDING:
					BuildingType buildingType = obj.get( Building.class ).info.type;
					switch ( buildingType ) {
						case ATTRACTION:
						case MALL:
							emoticonId = 2048;
							break;
						case DECORATION:
						case NYA_DECORATION:
						case XMAS_TREE:
						case PIRATE_SHIP:
							emoticonId  = 4096;
							break;
					}

					// A building gets no Dialog of its own: clearing anotherUnit turns this into a
					// monolog about the building, and the pairing block below is skipped.
					dialog.anotherUnit = null;
					break;
				case REQUEST:
				case QUESTION:
				case VIP:
				case VISITOR:
					emoticonId = 512;
					break;
				case SPECIES:
					emoticonId = 1024;
					break;
			}
			
			populateEmotions( dialog, emoticonId );
		}

		// With no matching emotion there is nothing to show, so the half-built component is
		// removed before any event fires.
		if ( dialog.possibleEmotions.size == 0 ) {
			unit.removeComponent( dialog );
			return;
		}

		dialog.dialogs = this;
		dialog.speaker = true;

		zoo.fireEvent( ZooEventType.unitComponentAdded, dialog );

		// Pairs the target, which shares the emotion list and gets the opposite speaker flag;
		// which side speaks first is random.
		if ( dialog.anotherUnit != null ) {
			Dialog anotherDialog = unitTarget.addComponent( Dialog.class );
			anotherDialog.dialogs = this;
			anotherDialog.anotherUnit = unit;
			dialog.speaker = randomizer.randomBoolean();
			anotherDialog.speaker = !dialog.speaker;
			anotherDialog.possibleEmotions.addAll( dialog.possibleEmotions );

			zoo.fireEvent( ZooEventType.unitComponentAdded, anotherDialog );
		}
		
		// Movement-triggered dialogs show at once, while guide dialogs wait until
		// visitorActivateBuilding activates them.
		if ( addImmediately )
			activateDialog( dialog, 0 );
	}

	/**
	 * Appends, without clearing, each catalog emotion flagged with emoticonId; for example, with
	 * id 512 outside xmas, an entry flagged both 512 and 8192 is skipped.
	 */
	void populateEmotions( Dialog dialog, int emoticonId ) {
		boolean isXmas = zoo.xmas.isActive();
		
		for ( EmotionInfo emoticon : emotions ) {
			if ( emoticon.is( emoticonId ) ) {
				// emotions flagged 8192 are used only while xmas is active
				if ( isXmas || !emoticon.is( 8192 ) ) {
					dialog.possibleEmotions.add( emoticon );
				}
			}
		}
	}
	
	/**
	 * An emoticonCount of 0 asks for a random count, from the monolog range without a partner and
	 * from the dialog range with one. Both sides then show the same number of icons.
	 */
	void activateDialog( Dialog dialog, int emoticonCount) {
		
		if ( emoticonCount == 0 ) {
			if ( dialog.anotherUnit  == null ) 
				emoticonCount = randomizer.randomInt( info.monologEmotionsMin, info.monologEmotionsMax );
			else
				emoticonCount = randomizer.randomInt( info.dialogEmotionsMin, info.dialogEmotionsMax );
		}

		// A species bubble allows visits only if the dialog's own allowVisit flag is set, while
		// other units always allow them. The partner uses only the species test.
		boolean allowVisit =  dialog.allowVisit || !isSpecies( dialog.getUnit() );
		float delay = randomizer.randomFloat( info.dialogBubbleDurationMin, info.dialogBubbleDurationMax );
		// Only the initiating dialog gets the speaker-change timer, and its callback flips both
		// sides.
		dialog.changeSpeakerTask.scheduleAfter( dialogChangeSpeakerCallback, delay );
		dialog.numIcons = emoticonCount;
		Bubble.addSafe( zoo.info.dialogBgBubble, dialog, allowVisit );
		dialog.activate();
		
		if ( dialog.anotherUnit != null ) {
			Dialog anotherDialog = dialog.anotherUnit.find( Dialog.class );
			if ( anotherDialog != null ) {
				anotherDialog.numIcons = dialog.numIcons;
				allowVisit = !isSpecies( anotherDialog.getUnit() );
				Bubble.addSafe( zoo.info.dialogBgBubble, anotherDialog, allowVisit );
				anotherDialog.activate();
			}
		}
	}
	
	/**
	 * Counts both adult and baby species.
	 */
	private boolean isSpecies( Unit unit ) {
		return unit.find( Species.class ) != null || unit.find( BabySpecies.class ) != null;
	}
	
	/**
	 * Brings the finish forward to 0.1 s. Because && binds tighter than ||, it reschedules when no
	 * finish task exists, or when one is pending with more than 0.1 s left; a task due sooner is
	 * left alone.
	 */
	public void forceFinish( Dialog dialog ) {
		if ( dialog.finishDialogTask.isEmpty() || dialog.finishDialogTask.isPending() && dialog.finishDialogTask.getTimeLeftSec() > 0.1f ) {
			dialog.finishDialogTask.cancelTask();
			dialog.finishDialogTask.scheduleAfter( finishDialogCallback, 0.1f );
		}
	}
	
	/**
	 * Ends the unit's dialog and, if paired, the partner's: bubble removed, stopInternal called,
	 * remove event fired while still attached, then the component removed. The partner is expected
	 * to still carry its Dialog. Calling this on either side of a pair ends both, and a unit
	 * without a Dialog is ignored.
	 */
	public void stopDialog( Unit unit ) {
		Dialog dialog = unit.find( Dialog.class );
		if ( dialog != null ) {
			Bubble.removeSafe( zoo.info.dialogBgBubble, dialog );
			dialog.stopInternal();

			Unit targetUnit  = dialog.anotherUnit;
			if ( targetUnit != null ) {
				Dialog anotherDialog = targetUnit.get( Dialog.class );
				Bubble.removeSafe( zoo.info.dialogBgBubble, anotherDialog );
				
				anotherDialog.stopInternal();
				zoo.fireEvent( ZooEventType.unitComponentRemove, anotherDialog );
				targetUnit.removeComponent( anotherDialog );
			}
			
			zoo.fireEvent( ZooEventType.unitComponentRemove, dialog );
			unit.removeComponent( dialog );
		}
	}

	@Override
	protected void onZooEvent( PayloadEvent event, ZooEventType eventType ) {
		int emoticonId = 0;
		
		switch ( eventType ) {
			// A successful guide of a visitor with a target (ref -1 means none) pairs it with that
			// target without showing it yet. A failed guide gets a one-icon monolog of id 1.
			case guide:
				Guide guide = (( Guide ) event.getPayload());
				if ( guide.isGuideSuccess() ) {
					if ( guide.contains( Visitor.class ) ) {
						if ( guide.guideTargetUnitRef != -1 ) {
							Unit guiedTarget = unitManager.findUnit( guide.guideTargetUnitRef );
							startDialog( guide.getUnit(), guiedTarget, false );
						}
					}	
				}
				else
					startMonolog( guide, 1, 1 );
				break;
			case guideDestroy:
				guide = (( Guide ) event.getPayload());
				if ( guide.guideResult == GuideResult.CANCEL )
					startMonolog( guide, 1, 1 );
				
				break;
			case visitorGuideRequired:
				guide = (( Guide ) event.getPayload());
				if ( !guide.isGuideSuccess() )
					stopDialog( guide.getUnit() );

				break;
			case visitorLost:
				Visitor visitor = (( Visitor ) event.getPayload());
				// The running dialog is dropped first because startMonolog ignores units that
				// already have one.
				stopDialog( visitor.getUnit() );
				startMonolog( visitor, 4, 1 );
				break;
			case visitorActivateBuilding:
				visitor = ( ( Visitor ) event.getPayload());
				Dialog dialog = visitor.getUnit().find( Dialog.class );
				// Shows a guide-started dialog once the visitor activates its building; an already
				// active dialog is not restarted.
				if ( dialog !=  null && !dialog.active ) {
					activateDialog( dialog, 0 );
				}
				break;
			case quizQuestionFinished:
				Quiz quiz = (( Quiz ) event.getPayload());
				QuizState questionState = quiz.state.get();
				// LOST and CANCEL map to 16 and WON to 8; any other state leaves id 0.
				switch ( questionState ) {
					case LOST:
					case CANCEL:
						emoticonId  = 16;
						break;
					case WON:
						emoticonId = 8;
						break;
				}
				startMonolog( quiz.question, emoticonId, 1 );
				break;
			case speciesAdd:
				SpeciesAdd speciesAdd = (( SpeciesAdd ) event.getPayload());
				startMonolog( speciesAdd.species, 32, 0 );
				break;
			case managementEnd:
			case managementBegin:
				// managementEnd plays the species action once, while managementBegin does not set
				// play-once. emoticonId is still 0 here, so the baby's flag equals isPlayOnce.
				boolean isPlayOnce = eventType == ZooEventType.managementEnd;
				Habitat habitat = (( ManagementTask ) event.getPayload()).getUnit().find( Habitat.class );
				if ( habitat != null ) {
					if ( habitat.male.isNotNull() ) {
						playSpeciesAction( habitat, SpeciesType.MALE, isPlayOnce );
					}
					if ( habitat.female.isNotNull() ) {
						playSpeciesAction( habitat, SpeciesType.FEMALE, isPlayOnce );
					}
					if ( habitat.baby.isNotNull() ) {
						boolean finished = eventType == ZooEventType.managementEnd || emoticonId != 0;
						playSpeciesAction( habitat, SpeciesType.BABY, finished );
					}
				}
				break;
			// Each present adult and baby plays the action once and gets a monolog with allowVisit
			// set, so even a species bubble allows visits.
			case managementTaskFulfilled:
				habitat = (( ManagementTask ) event.getPayload()).getUnit().find( Habitat.class );
				if ( habitat != null ) {
					if ( habitat.male.isNotNull() ) {
						playSpeciesAction( habitat, SpeciesType.MALE, true );
						startMonolog( habitat.male.get(), 32, 0, true );	
					}
					if ( habitat.female.isNotNull() ) {
						playSpeciesAction( habitat, SpeciesType.FEMALE, true );
						startMonolog( habitat.female.get(), 32, 0, true );	
					}
					if ( habitat.baby.isNotNull() ) {
						playSpeciesAction( habitat, SpeciesType.BABY, true );
						startMonolog( habitat.baby.get(), 32, 0, true );	
					}
				}
				break;
			case speciesMove:
				SpeciesMove speciesMove = (( SpeciesMove ) event.getPayload());
				// A moved baby only speaks when READY.
				if ( speciesMove.speciesBase.type == SpeciesType.BABY ) {
					BabySpecies baby = ( BabySpecies ) speciesMove.speciesBase;
					if ( baby.state.get() != BabySpeciesState.READY )
						break;
				}
				
				startMonolog( speciesMove.speciesBase, 32, 0 );
				break;
			case babySpeciesStateChange:
				BabySpecies babySpecies = ( BabySpecies ) event.getPayload();
				// Other baby states start no monolog.
				switch ( babySpecies.state.get()  ) {
					case WASHING:
					case PLAYING:
					case FEEDING:
					case READY:
						startMonolog( babySpecies, 32, 0 );
						break;
				}
				break;

			// Requests use id 128 while waiting, 64 when fulfilled and 256 when cancelled, each
			// with one icon.
			case requestWait:
				Request request = (( Request ) event.getPayload());
				startMonolog( request, 128, 1 );
				break;
			case requestFulfill:
				request = (( Request ) event.getPayload());
				startMonolog( request, 64, 1 );
				break;
			case requestCancel:
				request = (( Request ) event.getPayload());
				startMonolog( request, 256, 1 );
				break;

		}
	}
	
	/**
	 * The flag tells the view whether the action clip plays only once.
	 */
	private void playSpeciesAction( Habitat habitat, SpeciesType type, boolean isPlayOnce ) {
		habitat.getSpecies( type ).clipId.set( zooViewInfo.speciesActionAnimationName );
		habitat.getSpecies( type ).isClipIdSetToPlayOnce = isPlayOnce;
	}

	/**
	 * On a cell change, a visitor that may talk and has no dialog first looks for another such
	 * visitor in the full search area. Only if none is found does it look for a species within one
	 * cell, and each dialog starts under its own probability. A visitor found but lost to the roll
	 * skips the species check.
	 */
	@Override
	public void call( Unit unit, MovableEventType eventType ) {
		switch ( eventType ) {
			case movableCellChange:
				Movable movable = unit.find( Movable.class );
				
				if ( movable == null )
					return;

				Visitor visitor = movable.getUnit().find( Visitor.class );
				if ( visitor != null && visitor.mayStartDialog() &&
					visitor.find( Dialog.class ) == null ) {

					setUpSearchArea( movable, info.dialogSearchAreaSize );
					
					Unit visitorAround = findVisitorAround( movable );
					if ( visitorAround != null ) {
						if ( randomizer.randomBoolean( info.dialogProbability ) )
							startDialog( visitor.getUnit(), visitorAround, true );
					}
					else { 
						setUpSearchArea( movable, 1 );
						Unit speciesAround = findSpeciesAround();
						if ( speciesAround != null ) {
							if ( randomizer.randomBoolean( info.dialogWithSpeciesProbability ) )	
								startDialog( visitor.getUnit(), speciesAround, true );
						}
					}					
				}
				break;
		}
	}

	/**
	 * Shorthand with allowVisit off.
	 */
	void startMonolog( ZooUnitComponent component, int emoticonId, int numIcons ) {
		startMonolog( component, emoticonId, numIcons, false );
	}

	/**
	 * Adds a one-party Dialog unless one exists and drops it again if no emotion matches the id. A
	 * numIcons of 0 lets activateDialog pick a random count.
	 */
	void startMonolog( ZooUnitComponent component, int emoticonId, int numIcons, boolean allowVisit  ) {
		if ( component.contains( Dialog.class ) )
			return;
		
		Dialog dialog = component.add( Dialog.class );
		populateEmotions( dialog, emoticonId );
		
		if ( dialog.possibleEmotions.size == 0 ) {
			component.remove( dialog );
			return;
		}

		zoo.fireEvent( ZooEventType.unitComponentAdded, dialog );

		dialog.dialogs = this;
		dialog.speaker = true;
		dialog.allowVisit = allowVisit;
		activateDialog( dialog, numIcons );
	}

	/**
	 * Builds a square reaching distance cells around the movable's cell, then cuts off the half
	 * behind its facing direction. For example, cell (10,5), distance 2 and facing E give x1 10,
	 * y1 3, x2 12, y2 7, stored as x 10, y 3, width 2, height 4.
	 */
	private void setUpSearchArea( Movable movable, int distance ) {
		
		int x1 = movable.cell.getX() - distance;
		int y1 = movable.cell.getY() - distance;
		int x2 = movable.cell.getX() + distance;
		int y2 = movable.cell.getY() + distance;
		
		Dir dir = movable.dir.get();
		
		// With no direction the whole square is kept.
		if ( dir != null ) {
			switch ( dir ) {
				case E:
					x1 = Math.max( x1, movable.cell.getX() );
					break;
				case W:
					x2 = Math.min( x2, movable.cell.getX() );
					break;
				case S:
					y2 = Math.min( y2, movable.cell.getY() );
					break;
				case N:
					y1 = Math.max( y1, movable.cell.getY() );
					break;
			}
		}
		
		// Width and height are corner differences, so distance d gives 2d on an unclipped side.
		dialogSearchArea.set( x1, y1, x2 - x1, y2 - y1 );
	}
	
	/**
	 * Scratch rectangle shared by both searches and set by setUpSearchArea before each one.
	 */
	private final RectInt	dialogSearchArea = new RectInt();
	
	/**
	 * Collects other movables with a cell inside the area whose visitor could also start a dialog,
	 * then picks one at random.
	 */
	private Unit findVisitorAround( Movable movable ) {
		unitsInArea.clear();
		Array<Movable> movables = zoo.unitManager.getComponents( Movable.class );
		for ( Movable cmp : movables ) {
			if ( cmp == movable )
				continue;
			
			Cell2D cell = cmp.cell;
			if ( cell == null || !dialogSearchArea.contains( cell.getX(), cell.getY() ))
				continue;
			
			Visitor visitor = cmp.getUnit().find( Visitor.class );
			if ( visitor != null && visitor.mayStartDialog() &&
				visitor.find( Dialog.class ) == null ) {
				unitsInArea.add( visitor.getUnit() );
			}
		}

		return unitsInArea.size > 0 ? randomizer.randomElement( unitsInArea ) : null;
	}

	/**
	 * Scratch list reused by both finders and cleared at the start of each search.
	 */
	private final Array<Unit>	unitsInArea = new Array<Unit>();

	/**
	 * A species qualifies when any corner of its habitat's bounds lies in the area and it has no
	 * Dialog yet; one qualifying species is picked at random.
	 */
	private Unit findSpeciesAround() {
		unitsInArea.clear();

		Array<Species> species = zoo.unitManager.getComponents( Species.class );
		
		for ( Species sp : species ) {
			
			
			Obj speciesObj = sp.habitat.getUnit().get( Obj.class );
			
			RectFloat bounds = speciesObj.bounds;
			
			if ( !dialogSearchArea.contains( bounds.x, bounds.y ) &&
					!dialogSearchArea.contains( bounds.x + bounds.w, bounds.y ) &&
					!dialogSearchArea.contains( bounds.x, bounds.y + bounds.h ) &&
					!dialogSearchArea.contains( bounds.x + bounds.w, bounds.y + bounds.h ) ) {
				continue;
			}
			
			if ( !sp.getUnit().containsComponent( Dialog.class ) ) {
				unitsInArea.add( sp.getUnit() );
			}
		}

		return unitsInArea.size > 0 ? unitsInArea.get( randomizer.randomInt( unitsInArea.size ) ) : null;
	}
	
	/**
	 * Alternates the speaker, giving the partner the opposite of this dialog's flag. It
	 * reschedules itself with a fresh random delay from the bubble-duration range, so turns keep
	 * alternating.
	 */
	final Callable.CP<Unit>	dialogChangeSpeakerCallback	= new Callable.CP<Unit>() {
															@Override
															public void call( Unit unit ) {
																Dialog dialog = (( unit.find( Dialog.class ) ));
																dialog.setSpeaker( !dialog.speaker );
																if ( dialog.anotherUnit != null )
																	 dialog.anotherUnit.get( Dialog.class ).setSpeaker( !dialog.speaker );
																else
																	dialog.setSpeaker( !dialog.speaker );
																float delay = randomizer.randomFloat( info.dialogBubbleDurationMin, info.dialogBubbleDurationMax );

																dialog.changeSpeakerTask.scheduleAfter( dialogChangeSpeakerCallback, delay );
															}
														};

	/**
	 * Scheduled by forceFinish; ends the dialog on both sides.
	 */
	final Callable.CP<Unit>	finishDialogCallback	= new Callable.CP<Unit>() {
														@Override
														public void call( Unit unit ) {
															stopDialog( unit );
														}
													};

	@Override
	public void beforeAdd( RegistryView<Unit> view, Unit object, int index ) {
		// NOP
	}

	@Override
	public void afterUpdate( RegistryView<Unit> view, Unit object, int index ) {
		// NOP
	}

	@Override
	public void afterRemove( RegistryView<Unit> view, Unit object, int index ) {
		// NOP
	}

	@Override
	public void afterAdd( RegistryView<Unit> view, Unit object, int index ) {
		// NOP
	}

	
	@Override
	public void beforeRemove( RegistryView<Unit> view, Unit object, int index ) {
		// A unit about to leave the registry loses its dialog, and its partner's dialog is
		// released with it.
		stopDialog( object );
	}

	
	/**
	 * Visitors that are activating a building, already in a dialog, in draft, being removed or
	 * leaving stay silent. A targeting visitor stays silent only when its target building is a
	 * fountain; otherwise it falls through to the default one-icon monolog of id 2.
	 */
	public void startUnexpectedTapDialog( Visitor visitor ) {
		switch ( visitor.state.get() ) {
			case ACTIVATING_BUILDING:
			case DIALOG_IN_PROGRESS:
			case DRAFT:
			case REMOVING:
			case LEAVING:
				return;
			case TARGETING:
				Unit targetUnit = visitor.findTargetUnit();
				if ( targetUnit != null ) {
					Building building = visitor.getBuilding( targetUnit.get( Obj.class ) );
					if ( building != null ) {
						if ( building.info.type == BuildingType.FOUNTAIN ) {
							return;
						}
					}
				}
			default:
				startMonolog( visitor, 2, 1 );
		}
	}
}
