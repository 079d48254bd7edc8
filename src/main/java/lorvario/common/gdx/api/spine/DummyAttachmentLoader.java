package lorvario.common.gdx.api.spine;

public class DummyAttachmentLoader {}

