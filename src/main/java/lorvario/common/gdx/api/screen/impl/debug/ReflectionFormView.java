/*
 * Builds an editable scene2d form from a model object by reflection. On bind, the model's fields
 * are filtered, then sorted or picked by name, and each Boolean, float or String field gets a
 * checkbox, slider or text field. These controls are laid out in columns inside a scrolling table.
 * Every control fills its widget from its field through ReflectHelper and writes the widget's
 * value back when the user acts on it, while onUpdate pulls current field values into every
 * control. The skin must be set, or resolved in init, before binding, because controls are built
 * with it.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Range;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.reflect.ReflectHelper;

public class ReflectionFormView<M> extends ModelAwareGdxView<M> {
    /**
     * Pairs one model field with a label and an input widget; subclasses create the input and
     * convert between widget and field value, while updateModel and updateView move values in each
     * direction against the currently bound model.
     */
    abstract class AbstractFieldControl<T extends Actor> {
        Field field;
        Class fieldType;
        T input;
        Label label;

        public AbstractFieldControl(Field field, Skin skin) {
            this.field = field;
            fieldType = field.getType();
            label = new Label(field.getName(), skin);
            label.setName("l_" + field.getName());
        }

        Actor getInput() {
            return input;
        }

        Actor getLabel() {
            return label;
        }

        abstract Object getViewValue();

        abstract void setViewValue(Object value);

        void updateModel() {
            ReflectHelper.setFieldValue(field, getViewValue(), getModel());
        }

        void updateView() {
            setViewValue(ReflectHelper.getFieldValue(field, getModel()));
        }

    }

    /**
     * Edits Boolean, boolean or MBooleanHolder fields; the checkbox shows the field name as its
     * own text, so the separate label is blanked.
     */
    class CheckboxControl extends AbstractFieldControl<CheckBox> {

        public CheckboxControl(final Field field, Skin skin) {
            super(field, skin);
            input = new CheckBox(field.getName(), skin);
            setViewValue(ReflectHelper.getFieldValue(field, model));
            input.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    boolean value = input.isChecked();
                    // Primitive and boxed booleans are written into the field directly; for an
                    // MBooleanHolder the existing holder object is mutated instead of being
                    // replaced.
                    if (fieldType == Boolean.class || fieldType == boolean.class) {
                        ReflectHelper.setFieldValue(field, value,
                                model);
                    } else if (fieldType == MBooleanHolder.class) {
                        MBooleanHolder h = ReflectHelper.getFieldValue(field,
                                model);
                        h.setBoolean(value);
                    }
                }
            });
            label.setText("");
        }

        @Override
        Object getViewValue() {
            return input.isChecked();
        }

        @Override
        void setViewValue(Object value) {
            // Anything that is neither a Boolean nor a holder, including null, leaves v null and
            // shows as unchecked.
            Boolean v = null;
            if (value instanceof Boolean) {
                v = (Boolean) value;
            } else if (value instanceof MBooleanHolder) {
                v = ((MBooleanHolder) value).getBoolean();
            }
            input.setChecked(Boolean.TRUE.equals(v));
        }

    }

    /**
     * Edits Float or float fields with a slider plus a label showing the value to two decimals;
     * both sit in a small table, which getInput returns in place of the slider.
     */
    class SliderControl extends AbstractFieldControl<Slider> {
        Table table = new Table();
        Label valueLabel;
        /**
         * Set while setViewValue moves the slider, so the change listener does not write the value
         * straight back into the model.
         */
        boolean updatingView;

        public SliderControl(final Field field, Skin skin) {
            super(field, skin);
            Float value = ReflectHelper.getFieldValue(field, getModel());
            if (value == null) {
                value = 0f;
            }
            // The default 0..1000 range is widened to include the current value; for example, a
            // value of 1500 gives 0..1500 and, below, a step of 1.5.
            float min = Math.min(DEFAULT_SLIDER_MIN, value);
            float max = Math.max(DEFAULT_SLIDER_MAX, value);
            // A Range annotation overrides either bound, but a NaN bound keeps the computed one.
            Range r = ReflectHelper.getAnnotation(field, Range.class);
            if (r != null) {
                min = floatValue(r.min(), min);
                max = floatValue(r.max(), max);
            }
            // The step is a thousandth of the range, so the slider has about 1000 positions
            // whatever the bounds are.
            input = new Slider(min, max, (max - min) / 1000f, false,
                    skin);
            final Slider slider = input;
            input.setValue(value);

            valueLabel = new Label("", skin);
            ChangeListener listener = new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // User drags update the model; programmatic moves from setViewValue only
                    // refresh the value label.
                    if (!updatingView) {
                        updateModel();
                    }
                    valueLabel.setText(String.format("%.2f", slider.getValue()));
                }
            };
            input.addListener(listener);
            valueLabel.setText(String.format("%.2f", slider.getValue()));
            valueLabel.setName("v_" + field.getName());
            table.add(input);
            table.add(valueLabel);
        }

        @Override
        Actor getInput() {
            return table;
        }

        @Override
        Object getViewValue() {
            return input.getValue();
        }

        @Override
        void setViewValue(Object value) {
            // A null field value shows as 0; the finally block clears the flag even if setValue
            // throws.
            Float v = value == null ? 0f : (Float) value;
            updatingView = true;
            try {
                input.setValue(v);
            } finally {
                updatingView = false;
            }
            valueLabel.setText(v.toString());
        }

    }

    /**
     * Edits String fields through a text field.
     */
    class TextControl extends AbstractFieldControl<TextField> {

        public TextControl(final Field field, Skin skin) {
            super(field, skin);

            String value = ReflectHelper.getFieldValue(field, getModel());

            String s = value == null ? "" : value;

            input = new TextField(s, skin);

            // Every event reaching the text field, not only text changes, copies the text into the
            // model; returning false leaves the event unhandled for other listeners.
            input.addListener(new EventListener() {
                @Override
                public boolean handle(Event event) {
                    updateModel();
                    return false;
                }
            });

            label.setText(field.getName());
        }

        @Override
        Object getViewValue() {
            String t = input.getText();
            // Empty text is stored in the model as null rather than as an empty string.
            return StringHelper.isEmpty(t) ? null : t;
        }

        @Override
        void setViewValue(Object value) {
            // Null is shown as an empty field, so an unset field and an empty one look the same.
            Object v = value == null ? "" : value;
            input.setText(String.valueOf(v));
        }
    }

    public static final float DEFAULT_SLIDER_MAX = 1000f;

    public static final float DEFAULT_SLIDER_MIN = 0f;

    @Autowired
    public GraphicsApi graphicsApi;

    /**
     * Shows the scroll pane as this view and falls back to the system skin when none was set
     * beforehand; controls are built with the skin, so this must run before binding.
     */
    @Override
    public void init() {
        super.init();
        setView(scroll);
        if (skin == null) {
            skin = graphicsApi.getSystemSkin();
        }
    }

    /**
     * Number of side-by-side columns; a FormLayout model overrides it on bind, and it must be at
     * least 1 because it divides the field count.
     */
    public int columnCount = 3;

    /**
     * The default order is alphabetical by field name; null keeps the order
     * ReflectHelper.getFields returns.
     */
    public Comparator<Field> comparator = new Comparator<Field>() {
        @Override
        public int compare(Field o1, Field o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * Keeps only fields ReflectHelper treats as properties; null keeps every field.
     */
    public Callable.CRP<Boolean, Field> filter = new Callable.CRP<Boolean, Field>() {
        @Override
        public Boolean call(Field p) {
            return ReflectHelper.isPropertyField(p);
        }
    };

    /**
     * When set, exactly these fields are shown in this order, picked from the filtered list; a
     * name not found there makes binding throw.
     */
    public String[] fieldNames = null;

    /**
     * Controls of the current binding; cleared and rebuilt on every bind and refreshed by
     * onUpdate.
     */
    List<AbstractFieldControl<?>> controls = new ArrayList<ReflectionFormView<M>.AbstractFieldControl<?>>();

    /**
     * NaN marks an unset Range bound.
     */
    private float floatValue(float value, float defaultValue) {
        return !Float.isNaN(value) ? value : defaultValue;
    }

    /**
     * Chooses the control by field type: boolean-like types get a checkbox, floats a slider and
     * Strings a text field, while any other type is logged and yields null, which onBind skips.
     * Labels and inputs get names prefixed l_ and i_ followed by the field name.
     */
    ReflectionFormView<M>.AbstractFieldControl<?> createControl(Field f) {
        AbstractFieldControl<?> c = null;
        Class<Boolean> bt = Boolean.class;
        Class<?> t = f.getType();
        if (bt.isAssignableFrom(t) || boolean.class.isAssignableFrom(t)
                || MBooleanHolder.class.isAssignableFrom(t)) {
            c = new CheckboxControl(f, skin);
        } else if (Float.class.isAssignableFrom(t)
                || float.class.isAssignableFrom(t)) {
            c = new SliderControl(f, skin);
        } else if (String.class.isAssignableFrom(t)) {
            c = new TextControl(f, skin);
        } else {
            log.warn("No control for type: " + f.getType());
        }
        if (c != null) {
            c.label.setName("l_" + f.getName());
            c.input.setName("i_" + f.getName());
        }
        return c;
    }

    @Override
    protected void onBind(M model) {
        if (model instanceof FormLayout) {
            this.columnCount = ((FormLayout) model).getColumns();
        }
        controls.clear();
        Field[] fields = ReflectHelper.getFields(model.getClass());
        // A mutable copy, because the sorting below works on the list in place.
        List<Field> ff = new LinkedList(Arrays.asList(fields));
        if (filter != null) {
            LangHelper.filter(ff, filter);
        }
        if (comparator != null) {
            Collections.sort(ff, comparator);
        }

        // The order comes from fieldNames here, so the comparator only matters when this is null;
        // a name listed twice yields two controls for the same field.
        if (fieldNames != null) {
            List<Field> newList = new ArrayList<Field>(fieldNames.length);
            for (String fn : fieldNames) {
                Field f = null;
                for (Field field : ff) {
                    if (field.getName().equals(fn)) {
                        f = field;
                        break;
                    }
                }
                if (f == null) {
                    throw new NullPointerException("Field not found: " + fn);
                }
                newList.add(f);
            }

            ff = newList;
        }

        int size = ff.size();

        // Ceiling of size divided by columnCount; for example, 7 fields in 3 columns give partSize
        // 3, so the columns hold 3, 3 and 1 controls.
        int partSize = size / columnCount;

        if (size % columnCount != 0) {
            partSize++;
        }

        // Old columns are removed before rebuilding; controls was already cleared above.
        table.clearChildren();
        int k = 1;
        Table part = null;
        for (Field f : ff) {
            // Each column is a nested table added to the single row of the outer table, aligned
            // top-left, so columns sit side by side.
            if (part == null) {
                part = new Table();
                part.defaults().pad(8f);
                table.add(part).left().top();
            }
            AbstractFieldControl<?> control = createControl(f);

            // Skipped fields never reach the k counter, so a column still receives partSize real
            // controls.
            if (control == null) {
                log.warn("Unable to create control for a field " + f);
                continue;
            }

            controls.add(control);

            Actor li = control.getLabel();
            part.add(li).left();
            part.add(control.getInput()).left().expandX();

            part.row();

            // start a new column once the current one holds partSize controls
            if (k++ == partSize) {
                k = 1;
                part = null;
            }
        }

        update();
    }

    @Override
    protected void onUpdate(M model) {
        // Each control re-reads its field from the bound model; slider refreshes here do not echo
        // back into the model.
        for (AbstractFieldControl<?> i : controls) {
            i.updateView();
        }
    }

    public final Table table = new Table();

    /**
     * Wraps the form table and is the view set in init.
     */
    public final ScrollPane scroll = new ScrollPane(table);

    public Skin skin;

}
