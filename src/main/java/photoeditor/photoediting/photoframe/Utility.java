package photoeditor.photoediting.photoframe;

public class Utility {
    /** The folder under external storage that saved pictures go to. */
    public static String Edit_Folder_name = "PhotoFrame";
}
