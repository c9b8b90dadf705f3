# Adds the action map and key handling to ActionRegistry and the centre tap to ZLAndroidWidget.
# Apply once app.reader.control.Action compiles (with reader.ui.control.ReaderController).
import os, shutil
B='/work/main/001_app/src/main/java/'
p=B+'reader/core/engine/base/app/ActionRegistry.java'
s=open(p).read()
if 'HashMap<String, Action> actions' not in s:
    s=s.replace("import org.json.JSONObject;\n","import java.util.HashMap;\n\nimport org.json.JSONObject;\n")
    s=s.replace("import app.novel.book.model.config.AutoSwitchInterval;\n","import app.novel.book.model.config.AutoSwitchInterval;\nimport app.reader.control.Action;\n")
    s=s.replace("""    public volatile PageView currentView;
""","""    /**
     * The actions by id ("nextPage", "menu", "exit", ...); a key runs the action bound to it.
     */
    public final HashMap<String, Action> actions = new HashMap<>();
    public volatile PageView currentView;
    private final KeyBindings bindings = new KeyBindings("Keys");
""")
    s=s.replace("""    public boolean isTestMode() {""","""    /**
     * Runs the action of that id when it may run now; false when there is none or it may not.
     */
    public boolean runAction(String actionId, Object... params) {
        Action action = actions.get(actionId);
        return action != null && action.tryExecute(params);
    }

    public boolean hasActionForKey(int keyCode, boolean longPress) {
        return bindings.hasBinding(keyCode, longPress);
    }

    public boolean runActionForKey(int keyCode, boolean longPress) {
        return hasActionForKey(keyCode, longPress) && runAction(bindings.getBinding(keyCode, longPress));
    }

    public boolean isTestMode() {""")
    open(p,'w').write(s)
p=B+'org/velnonor/zlibrary/ui/android/view/ZLAndroidWidget.java'
s=open(p).read()
s=s.replace("""                } else {
                    performClick();
                }""","""                } else if (application == null || !application.runAction("menu")) {
                    performClick();
                }""")
s=s.replace(" * to the left: forward; with the \"all_screen\" tap zone every tap goes forward).", " * to the left: forward; the middle third: the \"menu\" action; with the \"all_screen\" tap zone every tap\n * goes forward).")
open(p,'w').write(s)
for f in ['reader/core/fbreader/control/PageStepAction.java','reader/core/fbreader/control/page/PageRefreshAction.java']:
    if not os.path.exists(B+f):
        os.makedirs(os.path.dirname(B+f),exist_ok=True)
        shutil.copy('/tmp/re_pending/'+f,B+f)
print('applied')
