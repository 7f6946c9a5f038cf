package unnamed;

public final class LayoutIds3 {
    public final static int game_link_abstract = 2131427329;
}
