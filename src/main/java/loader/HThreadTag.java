package loader;

class HThreadTag {
}
