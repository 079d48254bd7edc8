/*
 * A singleton debug editor, bound to a Zoo, for editing species placements, linking them to
 * numbered layouts and exporting the result as a file. On bind it reads an external XML file of
 * placement bytes if one exists. It then mirrors each stored layout into an editor layout with ids
 * "1", "2" and so on. It builds one editor placement per species, plus one per species habitat
 * skin, each linked to layouts by stored index. Selection and transform changes go to the active
 * sea or habitat delegate, and a debug HTTP page lists everything.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.SpeciesPlacements;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

@Bean(singleton = true)
public class SpeciesPlacementEditor extends BindableImpl<Zoo> implements HttpHandler {

	/* -------------------------------------------------------------------------------------------------------- */

	@Autowired
	public DebugApi debugApi;

	@Autowired
	public PlayerApi playerApi;

	@Autowired
	public SpeciesApi speciesApi;

	@Info
	public ZooInfo zooInfo;
	
	/**
	 * Registry order matters: export writes each link as the layout's position in this registry,
	 * so removing a layout shifts the indices of every later one.
	 */
	public final RegistryMap<SpeciesEditorLayout, String> layouts = RegistryMapImpl.createMap();

	/**
	 * Currently selected layout; changed only through selectLayout in this class.
	 */
	public final Holder<SpeciesEditorLayout> layout = Holder.Impl.create();

	/**
	 * Holds one entry per species and one per species with habitat skin; a skin entry's id is the
	 * species id, a newline, then the skin id.
	 */
	public final RegistryMap<SpeciesEditorPlacement, String> placements = RegistryMapImpl.createMap();

	public final Holder<SpeciesEditorPlacement> placement = Holder.Impl.create();

	/**
	 * Species type the delegate's transform refers to; starts as MALE.
	 */
	public final Holder<SpeciesType> speciesType = Holder.Impl.create(SpeciesType.MALE);

	/**
	 * x, y and s share one listener from init that writes edits back through the delegate, except
	 * while updateTransform is filling them.
	 */
	public final MFloatHolder x = new MFloatHolder();

	public final MFloatHolder y = new MFloatHolder();

	public final MFloatHolder s = new MFloatHolder();

	public final MBooleanHolder maleFlip = new MBooleanHolder();

	public final MBooleanHolder femaleFlip = new MBooleanHolder();

	public final MBooleanHolder babyFlip = new MBooleanHolder();

	/* -------------------------------------------------------------------------------------------------------- */

	public SeaSpeciesPlacementEditor       seaSpeciesPlacementEditor       = new SeaSpeciesPlacementEditor();
	public HabitatSpeciesPlacementEditor   habitatSpeciesPlacementEditor   = new HabitatSpeciesPlacementEditor();
	/**
	 * Null before onBind and after onUnbind; forwarding methods check it, but activateDelegate
	 * expects it set.
	 */
	public Holder<SpeciesPlacementEditorDelegate> currentDelegate = new Holder.Impl<SpeciesPlacementEditorDelegate>();

	/* -------------------------------------------------------------------------------------------------------- */

	@Override
	public void init() {
		super.init();
		// Registers this object so handle(request, response) serves the debug page.
		debugApi.addHandler(this);

		// One listener instance is shared by x, y and s.
		HolderListener.Adapter listener = new HolderListener.Adapter<MFloat>() {
			@Override
			public void afterSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
				// disableUpdate is true only while updateTransform lets the delegate push values
				// into the holders, so those sets don't echo back as writes.
				if (!disableUpdate) {
					writeTransform();
				}
			}
		};
		x.addListener(listener);
		y.addListener(listener);
		s.addListener(listener);
		
		// At init no delegate is set yet, so updateTransform returns at once and only the type is
		// stored.
		selectType(SpeciesType.MALE);
	}

	/* -------------------------------------------------------------------------------------------------------- */

	@Override
	public void onBind(Zoo zoo) {
		super.onBind(zoo);
		
		SpeciesPlacements speciesPlacements = speciesApi.getSpeciesPlacements();
		
		FileHandle file = getFile();
		if (file.exists()) {
			out("Reading speciesPlacements from file %s", file.file().getAbsolutePath());
			try {
				// The XML must deserialize to a byte array, the form export writes; anything else
				// fails the cast and goes to handle. The 16 * 1024 is the read buffer size.
				byte[] bytes = (byte[]) StringHelper.fromXml(file.read(16 * 1024));
				// The reload runs while holding the shared placements object's monitor, with
				// loaded cleared before load is called.
				synchronized (speciesPlacements) {
					speciesPlacements.loaded = false;
					speciesPlacements.load(bytes);
				}
				zoo.selectSpeciesLayout("turtle");
			}
			catch (Exception e) {
				handle(e);
			}
		}
		
		// One SpeciesLayout serves as scratch: each pass sets index, selectPlacementForSpecies
		// fills its coordinates, and they are copied into a new editor layout; stored index 0 gets
		// id "1".
		SpeciesLayout speciesLayout = new SpeciesLayout();
		for (int i = 0; i < speciesPlacements.layoutCount; i++) {
			speciesLayout.index = i;
			speciesPlacements.selectPlacementForSpecies(speciesLayout);
			SpeciesEditorLayout editorLayout = addLayout(createLayoutId(i));
			editorLayout.mx = speciesLayout.mx;
			editorLayout.my = speciesLayout.my;
			editorLayout.fx = speciesLayout.fx;
			editorLayout.fy = speciesLayout.fy;
			editorLayout.bx = speciesLayout.bx;
			editorLayout.by = speciesLayout.by;
			editorLayout.bbx = speciesLayout.bbx;
			editorLayout.bby = speciesLayout.bby;
			editorLayout.flags = speciesLayout.flags;
		}
		
		// Must run after the layouts loop, because createSpeciesPlacement looks layouts up by id.
		for (SpeciesInfo speciesInfo: speciesApi.getSpeciesInfoSet()) {
			SpeciesEditorPlacement placement;
			placement = createSpeciesPlacement(speciesPlacements, speciesInfo, null);
			placements.add(placement);

			BuildingSkinInfo habitatSkin = zoo.buildingSkins.findHabitatSkin(speciesInfo);
			if (habitatSkin != null) {
				placement = createSpeciesPlacement(speciesPlacements, speciesInfo, habitatSkin);
				placements.add(placement);
			}
		}
		// Sorting happens once all entries are added, by id and ignoring case.
		placements.sort(AbstractIdEntity.CASE_INSENSTIVIE_ID_COMPARATOR);
		
		// Delegates are bound only once placements exist; habitat is the default, and
		// activateDelegate selects its first placement.
		seaSpeciesPlacementEditor.bind(this);
		habitatSpeciesPlacementEditor.bind(this);
		currentDelegate.set(habitatSpeciesPlacementEditor);
		activateDelegate();
	}

	/* -------------------------------------------------------------------------------------------------------- */

	@Override
	public void onUnbind(Zoo zoo) {
		super.onUnbind(zoo);
		seaSpeciesPlacementEditor.unbind();
		habitatSpeciesPlacementEditor.unbind();

		// After this, updateSpecies, updateTransform, writeTransform and flip all do nothing.
		currentDelegate.setNull();
	}

	/**
	 * Copies the scales from the stored selection and links every stored layout index to the new
	 * placement. For indices [0, 2] it links layouts "1" and "3", leaving "3" selected. The new
	 * placement isn't registered yet, so selectLayout's flag refresh skips it.
	 */
	private SpeciesEditorPlacement createSpeciesPlacement(SpeciesPlacements speciesPlacements,
			SpeciesInfo speciesInfo, BuildingSkinInfo buildingSkinInfo) {
		SpeciesEditorPlacement editorPlacement = new SpeciesEditorPlacement();
		editorPlacement.parent = this;
		editorPlacement.info = speciesInfo;
		editorPlacement.id = speciesInfo.id;

		if (buildingSkinInfo != null) {
			editorPlacement.id += "\n" + buildingSkinInfo.id;
		}

		editorPlacement.habitatSkinInfo = buildingSkinInfo;

		SpeciesPlacementSelection selection = speciesApi.getSpeciesPlacements(speciesInfo, buildingSkinInfo);
		editorPlacement.bs = selection.bs;
		editorPlacement.ms = selection.ms;
		editorPlacement.fs = selection.fs;
		IntArray indices = selection.speciesLayoutIndices;
		for (int j = 0; j < indices.size; j++) {
			int layoutIndex = indices.get(j);
			String layoutId = createLayoutId(layoutIndex);
			SpeciesEditorLayout editorLayout = layouts.getByKey(layoutId);
			selectLayout(editorLayout);
			link(editorPlacement, editorLayout, true);
		}
		return editorPlacement;
	}

	/**
	 * Maps a 0-based stored index to a 1-based id, e.g. 2 becomes "3".
	 */
	String createLayoutId(int index) {
		return String.valueOf(index + 1);
	}
	
	public void selectLayout(SpeciesEditorLayout layout) {
		this.layout.set(layout);
		for (SpeciesEditorPlacement placement: placements) {
			// Membership is by identity, so each placement's flag shows whether this exact layout
			// object is linked to it.
			placement.linked.setBoolean(placement.layouts.contains(layout, true));
		}
		
		updateSpecies();
	}
	
	/**
	 * Flags each layout linked to the placement and selects the first one in registry order, which
	 * also refreshes placement flags. With no linked layout, the previous layout stays selected.
	 */
	public void selectPlacement(SpeciesEditorPlacement placement) {
		this.placement.set(placement);
		
		SpeciesEditorLayout selection = null;
		
		for (SpeciesEditorLayout layout: layouts) {
			boolean contains = layout.placements.contains(placement, true);
			layout.linked.setBoolean(contains);
			if (contains) {
				if (selection == null) {
					selection = layout;
				}
			}
		}
		
		if (selection != null) {
			selectLayout(selection);
		} else {
			updateSpecies();
		}
		

	}

	/**
	 * Both a placement and a layout must be selected; then the delegate refreshes the species and
	 * the transform is pushed.
	 */
	void updateSpecies() {
		SpeciesEditorPlacement placement = this.placement.get();
		SpeciesEditorLayout layout = this.layout.get();
		if (placement == null || layout == null) {
			return;
		}

		if(currentDelegate.isNotNull()) {
			currentDelegate.get().updateSpecies();
		}

		updateTransform();
	}

	/**
	 * A null id takes the smallest unused positive integer, e.g. with "1", "2" and "4" taken it
	 * tries 1, 2, 3 and picks "3". Defaults from zooInfo are applied before registering.
	 */
	public SpeciesEditorLayout addLayout(String id) {
		SpeciesEditorLayout l = new SpeciesEditorLayout();
		l.parent = this;
		if (id == null) {
			int i = 1;
			while (id == null) {
				String newId = String.valueOf(i);
				boolean exists = false;
				for (SpeciesEditorLayout layout: layouts) {
					if (layout.id.equals(newId)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					id = newId;
				}
				i++;
			}
		}
		l.id = id;
		l.apply(zooInfo.speciesLayoutDefaults);
		layouts.add(l);
		return l;
	}

	public SpeciesEditorLayout addLayout() {
		return addLayout(null);
	}

	public void removeLayout(SpeciesEditorLayout layout) {
		// The link is removed from every placement's list before the layout leaves the registry;
		// the layout's own placements list is left as is.
		for (SpeciesEditorPlacement placement: placements) {
			placement.layouts.removeValue(layout, true);
		}

		layouts.remove(layout);
	}

	<X> void addRemove(Array<X> items, X item, boolean add) {
		// Adding appends even if present, so linking twice stores a duplicate; removing drops only
		// the first identical instance.
		if(add) {
			items.add(item);
		} else {
			items.removeValue(item, true);
		}
	}

	/**
	 * Updates both sides of the many-to-many link and sets both linked flags to the new state.
	 */
	void link(SpeciesEditorPlacement placement, SpeciesEditorLayout layout, boolean link) {
		addRemove(layout.placements, placement, link);
		addRemove(placement.layouts, layout, link);
		placement.linked.setBoolean(link);
		layout.linked.setBoolean(link);
	}
	
	public void linkLayout(SpeciesEditorLayout layout, boolean link) {
		// Links the currently selected placement; linkPlacement below uses the currently selected
		// layout instead.
		link(placement.get(), layout, link);
	}

	public void linkPlacement(SpeciesEditorPlacement placement, boolean link) {
		link(placement, layout.get(), link);
	}

	/* -------------------------------------------------------------------------------------------------------- */

	public void export() {
		// Format: a short layout count, then nine floats per layout; a short placement count, then
		// per placement an int hash, four scales (ms, fs, bs, bbs), a short link count and short
		// layout indices. Counts and indices are cast to short.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream bo = IOHelper.dataStream(bos);
			
			bo.writeShort((short) layouts.size());
			for (SpeciesEditorLayout layout: layouts) {
				bo.writeFloat(layout.mx);
				bo.writeFloat(layout.my);
				bo.writeFloat(layout.fx);
				bo.writeFloat(layout.fy);
				bo.writeFloat(layout.bx);
				bo.writeFloat(layout.by);
				bo.writeFloat(layout.bbx);
				bo.writeFloat(layout.bby);
				// The flags int is carried in a float slot by reinterpreting its bits.
				bo.writeFloat(Float.intBitsToFloat(layout.flags));
			}
			bo.writeShort((short) placements.size());
			for (SpeciesEditorPlacement placement: placements) {
				bo.writeInt(SpeciesPlacementSelection.calculateHash(placement.info, placement.habitatSkinInfo));
				bo.writeFloat(placement.ms);
				bo.writeFloat(placement.fs);
				bo.writeFloat(placement.bs);
				bo.writeFloat(placement.bbs);
				bo.writeShort((short) placement.layouts.size);
				for (SpeciesEditorLayout layout: placement.layouts) {
					// Index into the registry order written above, so a reader can resolve it
					// against the layout list.
					bo.writeShort((short) layouts.indexOf(layout));
				}
			}

			bo.close();
			
			FileHandle file = getFile();
			out("Writing speciesPlacements to file %s", file.file().getAbsolutePath());
			try {
				byte[] bytes = bos.toByteArray();
				// XStream is created by reflection, so it only has to be present at run time; the
				// XML replaces the file's content (append false).
				Object xstream = ReflectHelper.newInstance("com.thoughtworks.xstream.XStream");
				String xml = (String) ReflectHelper.invokeMethod(xstream.getClass(), xstream, "toXML", 
						new Class[] {Object.class}, new Object[] {bytes});
				file.writeString(xml, false);
			}
			catch (Exception e) {
				handle(e);
			}
		}
		catch (Exception e) {
			handle(e);
		}
	}
	
	FileHandle getFile() {
		// The same external file serves both the load in onBind and export.
		return GdxHelper.getFiles().external("speciesPlacements.xml");
	}

	public void selectType(SpeciesType type) {
		speciesType.set(type);
        updateTransform();
	}

	/* -------------------------------------------------------------------------------------------------------- */

	boolean disableUpdate;

	/**
	 * Without a delegate nothing is pushed; otherwise the listeners are muted while the delegate
	 * fills x, y and s.
	 */
	void updateTransform() {
		if(currentDelegate.isNull()) {
			return;
		}
		disableUpdate = true;
        currentDelegate.get().updateTransform();
		disableUpdate = false;
	}

	void writeTransform() {
		if(currentDelegate.isNotNull()) {
			currentDelegate.get().writeTransform();
		}
	}

	/* -------------------------------------------------------------------------------------------------------- */

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		// Renders one table of layouts with their linked species, one of placements with their
		// linked layouts, and the current selections.
		HttpQuery query = new HttpQuery(request, response);
		HtmlWriter w = query.htmlWriter;
		w.h3("layouts");
		w.tableHeader("id", "value", "species");
		for (int i = 0; i < layouts.size(); i++) {
			SpeciesEditorLayout layout = layouts.get(i);
			w.tr()
					.td(layout.id)
					.td(layout)
					.td(toCsv(layout.placements))
					.endTr();
		}
		w.endTable();

		w.h3("species");
		w.tableHeader("id", "value", "layouts");
		for (int i = 0; i < placements.size(); i++) {
			SpeciesEditorPlacement placement = placements.get(i);
			w.tr().td(placement.id).td(placement).td(toCsv(placement.layouts)).endTr();
		}
		w.endTable();

		w.propertyTable(
			"layout", layout.get(),
			"species", placement.get()
		);
	}


	String toCsv(Array<? extends IdAware<String>> layouts) {
		return IdAware.Impl.toCSVString(layouts);
	}

	/**
	 * Switching modes reactivates the chosen delegate, which resets the placement selection.
	 */
	public void setSeaSpecies(boolean seaSpecies) {
		if (seaSpecies) {
			currentDelegate.set(seaSpeciesPlacementEditor);
		} else {
			currentDelegate.set(habitatSpeciesPlacementEditor);
		}
		activateDelegate();
	}

	private void activateDelegate() {
		currentDelegate.get().activate();
		// The delegate must offer at least one placement, since get(0) is read without a check.
		selectPlacement(currentDelegate.get().getPlacements().get(0));
	}

	/**
	 * Does nothing without an active delegate.
	 */
	public void flip(SpeciesType speciesType) {
		if(currentDelegate.isNotNull()) {
			currentDelegate.get().flip(speciesType);
		}
	}
}
