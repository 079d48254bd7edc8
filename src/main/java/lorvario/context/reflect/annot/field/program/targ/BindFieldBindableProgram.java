/*
 * Handles Bind-annotated fields whose type is Bindable. It binds the field's own Bindable to the
 * resolved value, or unbinds it when the value is null. It also emits generated code that does the
 * same through a bindBindable call.
 */
package lorvario.context.reflect.annot.field.program.targ;

import com.sun.codemodel.JAssignmentTarget;
import com.sun.codemodel.JBlock;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.code.AnnotatedTypeInfo;
import lorvario.context.reflect.annot.field.FieldAnnotationInfo;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.LangHelper;

/**
 * Binds the value to the Bindable field of the target,
 * unbinds it when the value is null
 */
public class BindFieldBindableProgram
    extends BindFieldAbstractProgram
{
    @Override
    public boolean accept(FieldAnnotationInfo<Bind> annotInfo,
            ReflectionProgramList list)
    {
        boolean accept = super.accept(annotInfo, list);
        // Fields whose annotation sets inject are rejected; for all other fields the parent's
        // decision stands.
        return accept ? !annotInfo.annot.inject() : accept;
    }
    
    @Override
    public Class<?> getRequiredFieldType()
    {
        return Bindable.class;
    }

    @Override
    protected void updateField()
    {
        Bindable bindable = getFieldValue(target);
        if (bindable == null)
        {
            // The Bindable field must already hold an instance, because this program never creates
            // one.
            LangHelper.throwRuntime("bindable field value is null, annotInfo=%s", annotInfo);
        }
        if (value != null)
        {
            bindable.bind(value);
        }
        else
        {
            bindable.unbindSafe();
        }
    }

    @Override
    public void generateCode(AnnotatedTypeInfo codeInfo)
    {
        JExpression model = exprModelFieldRef();
        JAssignmentTarget field = exprFieldRef();
        JBlock block = codeInfo.caseBlock;
        // The generated call passes the model reference, the field reference and a variable named
        // bind, in that order.
        block.invoke("bindBindable").arg(model).arg(field).arg(JExpr.ref("bind"));
    }
    
    @Override
    public boolean uniqueKey()
    {
        return true;
    }
}
