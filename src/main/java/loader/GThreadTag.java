package loader;

class GThreadTag {
}
